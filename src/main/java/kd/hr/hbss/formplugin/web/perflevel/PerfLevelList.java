/*
 * Adds two computed display columns to the performance level list. A replacement data provider
 * loads the normal page of rows. It then queries hbss_perflevel once for all ids on that page to
 * gather each record's distinct level names and the names of its mapped score systems. Long texts
 * are truncated and written onto the rows as extra properties.
 */
package kd.hr.hbss.formplugin.web.perflevel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;

/**
 * 绩效等级列表
 */
public class PerfLevelList extends AbstractListPlugin {

    private static final String LISTNODENAME = "listnodename";// 绩效等级名称

    private static final String SCORESYSTEMNAME = "scoresystemname";// 评分分制名称

    private static final String ENTRYENTITY = "entryentity";// 绩效等级分录

    private static final String HBSS_PERFLEVEL = "hbss_perflevel";

    private static final String LEVELNAME = "levelname";

    /**
     * Maximum number of characters kept in either computed column before "..." is appended.
     */
    private static final int LIMIT_LEN = 60;

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        args.setListDataProvider(new ListDataProvider() {

            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                DynamicObjectCollection rows = super.getData(start, limit);

                // An empty page returns at once, avoiding a query with an empty id list.
                if (rows.isEmpty()){
                    return rows;
                }

                HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(HBSS_PERFLEVEL);
                List<Long> idList = rows.stream().map(row -> row.getLong("id")).collect(Collectors.toList());
                QFilter qFilter = new QFilter("id", "in",idList);
                // One query covers the whole page, fetching only the id and the two entry
                // collections.
                DynamicObject[] dynamicObjects = hrBaseServiceHelper.query("id,entryentity.levelname,scoremapentryentity.scoresystem",new QFilter[]{qFilter});
                
                Map<Long,String> nodeNameMap = new HashMap<>(16);
                Map<Long,String> scoreSystemMap = new HashMap<>(16);
                for(DynamicObject dynamicObject : dynamicObjects){
                    DynamicObjectCollection dynamicObjectCollection = dynamicObject.getDynamicObjectCollection(ENTRYENTITY);
                    if(!HRObjectUtils.isEmpty(dynamicObjectCollection)){
                        // Distinct level names keep their first-seen order and are joined with
                        // ";", so levels A, B, A give "A;B".
                        String name = dynamicObjectCollection.stream()
                            .map(dyc-> dyc.getString(LEVELNAME))
                            .distinct()
                            .collect(Collectors.joining(";"));
                        // 超长截断显示
                        if (name.length() > LIMIT_LEN) {
                            name = name.substring(0, LIMIT_LEN) + "...";
                        }
                        nodeNameMap.put(dynamicObject.getLong("id"), name);
                    }
                    DynamicObjectCollection scoreMapEntryEntity = dynamicObject.getDynamicObjectCollection("scoremapentryentity");
                    if(!HRObjectUtils.isEmpty(scoreMapEntryEntity)){
                        // Score system names use "/" as the separator. Records with no score
                        // mapping get no map entry, so their column stays empty.
                        String name = scoreMapEntryEntity.stream()
                            .map(dyc-> dyc.getString("scoresystem.name"))
                            .distinct()
                            .collect(Collectors.joining("/"));
                        if (name.length() > LIMIT_LEN) {
                            name = name.substring(0, LIMIT_LEN) + "...";
                        }
                        scoreSystemMap.put(dynamicObject.getLong("id"), name);
                    }

                }

                for(DynamicObject row : rows){
                    // The property is added to the row's entity type only the first time it is
                    // missing. Rows with no matching record get null.
                    addPropertyIfNotFound(row.getDataEntityType(), LISTNODENAME, null);
                    row.set(LISTNODENAME,nodeNameMap.get(row.getLong("id")));
                    addPropertyIfNotFound(row.getDataEntityType(), SCORESYSTEMNAME, null);
                    row.set(SCORESYSTEMNAME,scoreSystemMap.get(row.getLong("id")));
                }

                return rows;
            }
        });
    }

    /**
     * Adds a property only when the type lacks that name, so repeated calls for every row change
     * nothing after the first. A null default leaves the property's default unset.
     */
    private void addPropertyIfNotFound(IDataEntityType dataEntityType, String propertyName, Object defaultValue) {
        if (!dataEntityType.getProperties().containsKey(propertyName)) {
            DynamicProperty property = new DynamicProperty();
            property.setName(propertyName);
            if (Objects.nonNull(defaultValue)) {
                property.setDefaultValue(defaultValue);
            }
            dataEntityType.getProperties().add(property);
        }
    }
}
