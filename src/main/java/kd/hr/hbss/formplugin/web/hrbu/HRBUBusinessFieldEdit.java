/*
 * Shows business fields always read-only. On a new record, it drops a preset group that the
 * current user may not use. On save, it copies the record's index onto the business type rows. The
 * permission check goes through a remote HR service call. The index sync writes directly to the hr
 * database route from afterDoOperation, once the save itself has succeeded.
 */
package kd.hr.hbss.formplugin.web.hrbu;

import java.util.EventObject;
import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DBRoute;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.business.util.ExcludeFromJacocoGeneratedReport;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * @desc: Edit plugin for business fields.
 */
@ExcludeFromJacocoGeneratedReport
public final class HRBUBusinessFieldEdit extends HRDataBaseEdit {
    private static final String PROP_GROUP = "group";

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // No condition guards this, so new and existing records alike open in view status.
        getView().setStatus(OperationStatus.VIEW);
    }

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
        DynamicObject groupDyno = (DynamicObject)getModel().getValue(PROP_GROUP);
        // With no preset group there is nothing to check, and the model is left as it is.
        if (groupDyno == null) {
            return;
        }
        Long businessFieldTypeId = groupDyno.getLong("id");

        // clear the preset group when the current user has no data permission on it
        List<Long> authorizedIds = (List<Long>)HRMServiceHelper.invokeHRMPService(
            "hrcs", "IHRCSBizDataPermissionService",
            "getAuthorizedF7RangeLong", new Object[] {
                RequestContext.get().getCurrUserId(), getView().getFormShowParameter().getCheckRightAppId(),
                "hbss_bussinessfield", "47156aff000000ac", PROP_GROUP});
        // A null answer from the service is handled like an empty list, so the group is cleared.
        if (authorizedIds == null || !authorizedIds.contains(businessFieldTypeId)) {
            getModel().setValue(PROP_GROUP, null);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        String operKey = formOperate.getOperateKey();
        if ("save".equals(operKey) && args.getOperationResult().isSuccess()) {
            // Skipped when nothing on the form changed, so an unchanged save issues no update.
            if (getModel().getDataChanged()) {
                Object index = getModel().getValue("index");
                // Every business type row whose business field id equals this record's id gets the
                // new index; a null index leaves those rows untouched.
                if (index != null) {
                    String sql = "UPDATE t_hbss_bussinesstype SET findex =? WHERE fbussinessfieldid =?";
                    HRDBUtil.execute(new DBRoute("hr"), sql, new Object[] {index, getModel().getValue("id")});
                }
            }
        }
    }
}
