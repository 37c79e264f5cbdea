/*
 * Edits organizations that mirror a platform organization. Binding fills the fields from that
 * organization and its parent, and saving first writes the organization through
 * BosOrgServiceHelper. A successful save then refreshes the parent list's tree. The opener passes
 * parent for new records or bosorg for existing ones, and the parent view must be a list view.
 */
package kd.hr.hbss.formplugin.web.hrbu;

import java.util.EventObject;
import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.model.OrgParam;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.common.util.HRXKUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hbss.bussiness.servicehelper.BosOrgServiceHelper;
import kd.hr.hbss.bussiness.servicehelper.HRBUExtServiceHelper;
import kd.hr.hbss.common.constants.HRBUConstants;

/**
 * @desc: Edit plugin for organizations.
 */
public final class HRBUExtEdit extends HRDataBaseEdit {
    private static final Log LOGGER = LogFactory.getLog(HRBUExtEdit.class);

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        IDataModel dataModel = this.getModel();
        // Only ADDNEW counts as new; view and edit both take the branch that loads existing
        // organization data.
        final boolean isNew =
            getView().getFormShowParameter().getStatus().equals(OperationStatus.ADDNEW);
        LOGGER.info("HRBUExtEdit_beforeBindData_FormShowParameter_Status:{}",
            getView().getFormShowParameter().getStatus());
        if (isNew) {
            dataModel.setValue("parentorg", this.getView().getFormShowParameter().getCustomParam("parent"));
        } else {
            LOGGER.info("HRBUExtEdit_beforeBindData_edit");
            Object bosOrgId = getView().getFormShowParameter().getCustomParam("bosorg");
            DynamicObject bosOrgDy = (DynamicObject)dataModel.getValue("bosorg");
            if (null == bosOrgDy) {
                // When the model holds no bosorg yet, the organization is fetched by the bosorg
                // custom parameter, and that id is also set on the model.
                bosOrgDy = HRBUExtServiceHelper.getBosOrgById(bosOrgId);
                dataModel.setValue("bosorg", bosOrgId);
            }
            dataModel.setValue("name", bosOrgDy.getLocaleString("name"));
            dataModel.setValue("number", bosOrgDy.getString("number"));
            dataModel.setValue("simplename", bosOrgDy.getLocaleString("simplename"));
            dataModel.setValue("description", bosOrgDy.getLocaleString("fcomment"));
            dataModel.setValue("country", bosOrgDy.getDynamicObject("country"));
            dataModel.setValue("orgpattern", bosOrgDy.getDynamicObject("orgpattern"));
            HRBUExtServiceHelper.setModelValue(dataModel, bosOrgDy);
            // A missing parent yields 0, which the next check treats as having no parent; for
            // example, a top-level organization gets 0, and its parent is then read from the
            // organization structure.
            long parentId = HRDynamicObjectUtils.getDynamicObjectFieldId(bosOrgDy, "parent");
            // fall back to the organization structure when the org itself has no parent
            if (parentId == 0) {
                DynamicObject orgStruct = HRBUExtServiceHelper.getBosOrgStructureParentId(bosOrgId);
                parentId = HRDynamicObjectUtils.getDynamicObjectFieldId(orgStruct, "parent");
            }
            dataModel.setValue("parentorg", parentId);
        }
        boolean xkEnvironment = HRXKUtils.isXKEnvironment();
        // In the XK environment the parent is always overwritten with the HR view root, replacing
        // what either branch above set, and the field is hidden.
        if (xkEnvironment) {
            TreeNode rootOrgByViewId = HRBUExtServiceHelper.getRootOrgByViewId(HRBUConstants.HR_VIEW_ID);
            dataModel.setValue("parentorg", rootOrgByViewId.getId());
            getView().setVisible(Boolean.FALSE, new String[] {"parentorg"});
            BasedataEdit basedataEdit = this.getControl("orgpattern");
            // Pattern 4 is excluded from the choices here; outside XK it becomes the fixed, hidden
            // value instead.
            basedataEdit.setQFilter(new QFilter("id", "!=", 4L));
        } else {
            this.getModel().setValue("orgpattern", 4L);
            getView().setVisible(Boolean.FALSE, new String[] {"orgpattern"});
        }
        // Clears the changed flag last, so values written during binding do not count as user
        // edits; any setValue moved after this line would mark the form as changed.
        dataModel.setDataChanged(false);
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        DynamicObject orgDy = (DynamicObject)this.getModel().getValue("bosorg");
        // The root is looked up again because beforeBindData reads it only in XK. Its string id is
        // parsed to compare with the bound organization, and a null bosorg skips the lock.
        TreeNode rootOrgByViewId = HRBUExtServiceHelper.getRootOrgByViewId(HRBUConstants.HR_VIEW_ID);
        // the root organization of the HR view keeps its basic fields locked
        if (null != orgDy && Long.parseLong(rootOrgByViewId.getId()) == orgDy.getLong("id")) {
            LOGGER.info("HRBUExtEdit_afterBindData_rootOrgByViewId_id:{}", orgDy.getLong("id"));
            getView().setEnable(Boolean.FALSE, new String[] {"number", "name", "parentorg", "simplename"});
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        if (HRStringUtils.equals("save", formOperate.getOperateKey())) {
            // The organization is saved through the service before the form's own save runs; only
            // the first result is checked, and a null or empty result lets the save continue.
            List<OrgParam> bosOrgList = BosOrgServiceHelper.saveOrgUnit(getModel().getDataEntity());
            if (!CollectionUtils.isEmpty(bosOrgList) && !bosOrgList.get(0).isSuccess()) {
                getView().showErrorNotification(bosOrgList.get(0).getMsg());
                // Cancelling keeps the form's own save from running after the organization save
                // failed.
                args.setCancel(true);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        if (HRStringUtils.equals("save", formOperate.getOperateKey()) && args.getOperationResult() != null
            && args.getOperationResult().isSuccess()) {
            // The parent view is cast to IListView, so this refresh needs the form to have been
            // opened from a list.
            final IListView parentView = (IListView)getView().getParentView();
            parentView.getTreeListView().refresh();
            // Sends the parent view's actions to the client, so the refreshed tree shows without a
            // reload.
            getView().sendFormAction(parentView);
        }
    }
}
