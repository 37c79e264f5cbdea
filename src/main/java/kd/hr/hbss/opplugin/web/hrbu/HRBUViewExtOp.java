/*
 * Operation plug-in of hbss_hrbuviewext. dobatchsave puts each entry's organization into the view whose number is
 * viewnumber, under parentorg; doupdate moves the entry's structure row (bosorgstructure) under parentorg.
 */
package kd.hr.hbss.opplugin.web.hrbu;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbss.bussiness.servicehelper.HRBUExtServiceHelper;

public final class HRBUViewExtOp extends AbstractOperationServicePlugIn {
    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        // The entries of one call share their view; each view is read once by its number.
        Map<String, DynamicObject> viewsByNumber = new HashMap<>(16);
        for (DynamicObject viewExt : e.getDataEntities()) {
            if (HRStringUtils.equals("dobatchsave", e.getOperationKey())) {
                DynamicObject view = viewsByNumber.computeIfAbsent(viewExt.getString("viewnumber"),
                    number -> new HRBaseServiceHelper("bos_org_biz").queryOne("id,number",
                        new QFilter[] {new QFilter("number", "=", number)}));
                HRBUExtServiceHelper.saveBosOrgStructure(viewExt.getDynamicObject("name"), view,
                    viewExt.getDynamicObject("parentorg"));
            } else if (HRStringUtils.equals("doupdate", e.getOperationKey())) {
                DynamicObject structure = viewExt.getDynamicObject("bosorgstructure");
                HRBUExtServiceHelper.saveBosOrgStructure(structure.getDynamicObject("org"),
                    structure.getDynamicObject("view"), viewExt.getDynamicObject("parentorg"));
            }
        }
    }
}
