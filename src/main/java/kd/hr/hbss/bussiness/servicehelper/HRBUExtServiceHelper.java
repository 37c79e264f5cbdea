/*
 * Reads the organizations, views and view structure rows that the HR business unit forms show, builds the
 * hbss_hrbuviewext entries that put organizations into a view, and writes an organization's structure row.
 */
package kd.hr.hbss.bussiness.servicehelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbss.common.constants.HRBUConstants;

public final class HRBUExtServiceHelper {
    private static final String BOS_ORG = "bos_org";

    private static final String BOS_ORG_STRUCTURE = "bos_org_structure";

    /**
     * Organization values that HRBUExtEdit sets on its own; setModelValue leaves them alone.
     */
    private static final List<String> SET_BY_FORM =
        Arrays.asList("id", "name", "number", "simplename", "fcomment", "country", "orgpattern", "parent");

    private HRBUExtServiceHelper() {
    }

    public static DynamicObject getHrBuCaDyById(long hrBuCaId) {
        return new HRBaseServiceHelper("hbss_hrbuca").queryOne(hrBuCaId);
    }

    public static DynamicObject getBosOrgById(Object bosOrgId) {
        return new HRBaseServiceHelper(BOS_ORG).queryOne(bosOrgId);
    }

    /**
     * Copies the organization's remaining values onto the model's fields of the same name.
     */
    public static void setModelValue(IDataModel model, DynamicObject bosOrgDy) {
        for (DynamicProperty property : bosOrgDy.getDataEntityType().getProperties()) {
            String key = property.getName();
            if (!SET_BY_FORM.contains(key) && model.getDataEntity().getDataEntityType().getProperties().containsKey(key)) {
                model.setValue(key, bosOrgDy.get(key));
            }
        }
    }

    /**
     * The organization's structure row in the HR view, whose parent stands in for a missing organization parent.
     */
    public static DynamicObject getBosOrgStructureParentId(Object bosOrgId) {
        return queryBosOrgStructure(bosOrgId, HRBUConstants.HR_VIEW_ID);
    }

    private static DynamicObject queryBosOrgStructure(Object bosOrgId, Object viewId) {
        return new HRBaseServiceHelper(BOS_ORG_STRUCTURE).queryOne("id,org,parent,view,longnumber", new QFilter[] {
            new QFilter("org.id", "=", bosOrgId), new QFilter("view.id", "=", viewId)});
    }

    /**
     * The view's top structure row, the one without a parent.
     */
    public static DynamicObject queryChildrenViewRootByViewId(Object viewId) {
        return Arrays.stream(getAllBosOrgStructureByView(viewId)).filter(row -> row.getDynamicObject("parent") == null)
            .findFirst().orElse(null);
    }

    public static TreeNode getRootOrgByViewId(Long viewId) {
        DynamicObject root = queryChildrenViewRootByViewId(viewId);
        TreeNode node = new TreeNode();
        node.setId(String.valueOf(root.getLong("org.id")));
        node.setText(root.getString("org.name"));
        return node;
    }

    public static DynamicObject[] getAllBosOrgStructureByView(Object viewId) {
        return new HRBaseServiceHelper(BOS_ORG_STRUCTURE).query("id,org,parent,view",
            new QFilter[] {new QFilter("view.id", "=", viewId)});
    }

    public static String getViewNumberById(Object viewId) {
        DynamicObject view = new HRBaseServiceHelper("bos_org_biz").queryOne(viewId);
        return view == null ? null : view.getString("number");
    }

    /**
     * One hbss_hrbuviewext entry per organization for the view numbered viewNumber. Each goes under parentId, unless
     * its parent in the source view is among the organizations given, in which case it keeps that parent. Returns
     * null when an id is no organization.
     */
    public static DynamicObject[] setBosViewDys(Object[] bosOrgIds, String viewNumber, Long sourceViewId, Object parentId) {
        HRBaseServiceHelper orgHelper = new HRBaseServiceHelper(BOS_ORG);
        DynamicObject[] orgs = orgHelper.query("id,name,fcomment", new QFilter[] {new QFilter("id", "in", bosOrgIds)});
        Set<Long> importedIds = Arrays.stream(bosOrgIds).map(id -> Long.valueOf(String.valueOf(id))).collect(Collectors.toSet());
        if (orgs.length != importedIds.size()) {
            return null;
        }
        Map<Long, DynamicObject> orgsById =
            Arrays.stream(orgs).collect(Collectors.toMap(org -> org.getLong("id"), org -> org));
        Map<Long, Long> sourceParents = new HashMap<>(16);
        for (DynamicObject row : getAllBosOrgStructureByView(sourceViewId)) {
            sourceParents.put(row.getLong("org.id"), row.getLong("parent.id"));
        }
        DynamicObject parent = orgHelper.queryOne(parentId);
        HRBaseServiceHelper extHelper = new HRBaseServiceHelper("hbss_hrbuviewext");
        DynamicObject[] exts = new DynamicObject[orgs.length];
        for (int i = 0; i < orgs.length; i++) {
            Long sourceParentId = sourceParents.get(orgs[i].getLong("id"));
            exts[i] = extHelper.generateEmptyDynamicObject();
            exts[i].set("name", orgs[i]);
            exts[i].set("parentorg", orgsById.getOrDefault(sourceParentId, parent));
            exts[i].set("viewnumber", viewNumber);
            exts[i].set("description", orgs[i].getString("fcomment"));
        }
        return exts;
    }

    /**
     * Puts the organization's structure row in the view, a new one enabled and not frozen, under parentOrg.
     */
    public static void saveBosOrgStructure(DynamicObject org, DynamicObject view, DynamicObject parentOrg) {
        DynamicObject structure = queryBosOrgStructure(org.getPkValue(), view.getPkValue());
        if (structure == null) {
            structure = new HRBaseServiceHelper(BOS_ORG_STRUCTURE).generateEmptyDynamicObject();
            structure.set("view", view);
            structure.set("enable", "1");
            structure.set("isfreeze", "0");
        }
        structure.set("org", org);
        structure.set("parent", parentOrg);
        DynamicObject parentStructure =
            parentOrg == null ? null : queryBosOrgStructure(parentOrg.getPkValue(), view.getPkValue());
        saveLongNumber(structure, parentStructure == null ? null : parentStructure.getString("longnumber"));
    }

    /**
     * Saves the row with its longnumber, the parent's longnumber and the organization's number joined by "!", which
     * sorts before any character of a number, so that a unit lists right after its parent; then the rows under it.
     */
    private static void saveLongNumber(DynamicObject structure, String parentLongNumber) {
        String longNumber = parentLongNumber == null ? structure.getString("org.number")
            : parentLongNumber + "!" + structure.getString("org.number");
        structure.set("longnumber", longNumber);
        OperationServiceHelper.executeOperate("save", BOS_ORG_STRUCTURE, new DynamicObject[] {structure},
            OperateOption.create());
        QFilter[] childFilters = {new QFilter("parent.id", "=", structure.get("org.id")),
            new QFilter("view.id", "=", structure.get("view.id"))};
        for (DynamicObject child : new HRBaseServiceHelper(BOS_ORG_STRUCTURE).query("id,org,parent,view,longnumber",
            childFilters)) {
            saveLongNumber(child, longNumber);
        }
    }
}
