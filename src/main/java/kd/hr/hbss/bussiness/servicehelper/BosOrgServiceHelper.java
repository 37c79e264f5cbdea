/*
 * Writes the organization that an HR organization form edits: the bos_org row, and its place under its parent in
 * the HR view.
 */
package kd.hr.hbss.bussiness.servicehelper;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.org.model.OrgParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbss.common.constants.HRBUConstants;

public final class BosOrgServiceHelper {

    private BosOrgServiceHelper() {
    }

    /**
     * Saves the hbss_hrbuext entity's organization, new (enabled) or the one under bosorg. The result carries the
     * failure message when another organization already has the number.
     */
    public static List<OrgParam> saveOrgUnit(DynamicObject dataEntity) {
        OrgParam orgParam = new OrgParam();
        // The same id both loads the organization below and keeps it out of its own
        // duplicate-number check.
        orgParam.setId(dataEntity.getLong("bosorg.id"));
        orgParam.setNumber(dataEntity.getString("number"));
        HRBaseServiceHelper orgHelper = new HRBaseServiceHelper("bos_org");
        // The id condition lets an organization keep its own number. Saving org 42 again as "HR01"
        // finds no row, because row 42 is excluded; any other row numbered "HR01" is a clash.
        DynamicObject sameNumber = orgHelper.queryOne("id,name", new QFilter[] {
            new QFilter("number", "=", orgParam.getNumber()), new QFilter("id", "!=", orgParam.getId())});
        if (sameNumber != null) {
            // On a clash, nothing is written: neither bos_org nor the structure row is touched.
            orgParam.setSuccess(false);
            orgParam.setMsg(String.format(ResManager.loadKDString("编码“%s”已被组织“%s”使用。", "BosOrgServiceHelper_0",
                "hrmp-hbss-business", new Object[0]), orgParam.getNumber(), sameNumber.getString("name")));
            return Collections.singletonList(orgParam);
        }
        DynamicObject org = orgHelper.queryOne(orgParam.getId());
        // With no bos_org row under the id, a new one is created and enabled. An existing row
        // keeps its enable value.
        if (org == null) {
            org = orgHelper.generateEmptyDynamicObject();
            org.set("enable", "1");
        }
        org.set("name", dataEntity.get("name"));
        org.set("number", orgParam.getNumber());
        org.set("simplename", dataEntity.get("simplename"));
        org.set("fcomment", dataEntity.getString("description"));
        org.set("country", dataEntity.get("country"));
        org.set("orgpattern", dataEntity.get("orgpattern"));
        // The organization's parent is taken from parentorg, the same value that places its
        // structure row below.
        org.set("parent", dataEntity.get("parentorg"));
        OperationServiceHelper.executeOperate("save", "bos_org", new DynamicObject[] {org}, OperateOption.create());
        // The id is read back after the save so a newly created organization's id reaches the
        // caller. Setting bosorg makes the next call load this row instead of creating another.
        orgParam.setId(org.getLong("id"));
        dataEntity.set("bosorg", org);

        // The structure row always goes into the HR view under parentorg. That call also
        // recomputes the longnumbers of the rows below it.
        DynamicObject hrView = new HRBaseServiceHelper("bos_org_biz").queryOne(HRBUConstants.HR_VIEW_ID);
        HRBUExtServiceHelper.saveBosOrgStructure(org, hrView, dataEntity.getDynamicObject("parentorg"));
        return Collections.singletonList(orgParam);
    }
}
