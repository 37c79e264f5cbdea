/*
 * Data provider of the business unit view list: rows as the base loads them, each showing the view's own name
 * when it has one.
 */
package kd.hr.hbss.formplugin.web.provider;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.mvc.list.ListDataProvider;

public class HRBUCAListDataProvider extends ListDataProvider {

    @Override
    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObjectCollection rows = super.getData(start, limit);
        for (DynamicObject row : rows) {
            // userdefinename wins when not blank, otherwise fname, as for the view names of the view list
            String name = row.getString("fname");
            if (StringUtils.isNotBlank(row.getString("userdefinename"))) {
                name = row.getString("userdefinename");
            }
            row.set("name", name);
        }
        return rows;
    }
}
