/*
 * Edit form for one organization inside an HR business-unit view, driven by the view id and
 * structure record passed in the form's custom parameters. beforeBindData loads the structure
 * record, sets the view's org function on the parent field and fills name, description and parent
 * from it. afterBindData then enables or locks fields according to the view status, the view's
 * sync strategy and whether the organization is the view's root. beforeF7Select restricts both org
 * pickers to the current view's members, and a successful save refreshes the parent tree list.
 */
package kd.hr.hbss.formplugin.web.hrbu;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.IBillView;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.OrgEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.util.ExcludeFromJacocoGeneratedReport;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hbss.bussiness.servicehelper.HRBUExtServiceHelper;

/**
* 视图下组织的编辑页面
*/
public final class HRBUViewExtEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    //视图id
    private static final String HRBUCA_ID = "HRBUCAId";
    //组织id
    private static final String ORG_ID = "org.id";

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Both org fields send their picker events to this plugin's beforeF7Select, which tells
        // them apart by property name.
        OrgEdit bosOrg = this.getControl("name");
        bosOrg.addBeforeF7SelectListener(this);

        OrgEdit bosParentOrg = this.getControl("parentorg");
        bosParentOrg.addBeforeF7SelectListener(this);
    }

    /**
     * bos_org_structure 数据加载
     */
    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);

        //编辑和查看状态设置
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        // compareTo returning 0 is an equality test on the enum, so only VIEW and EDIT change the
        // bill status; any other status keeps the bill status as it is.
        if (OperationStatus.VIEW.compareTo(status) == 0) {
            ((IBillView)this.getView()).setBillStatus(BillOperationStatus.VIEW);
        } else if (OperationStatus.EDIT.compareTo(status) == 0){
            ((IBillView)this.getView()).setBillStatus(BillOperationStatus.EDIT);
        }
        this.getView().setStatus(status);

        IDataModel dataModel = this.getModel();
        Object bosOrgStructId = this.getView().getFormShowParameter().getCustomParam("bosorgstructure");
        // The structure record is optional; without it the name, description and parent fields
        // below stay empty.
        if (null != bosOrgStructId) {
            dataModel.setValue("bosorgstructure", new HRBaseServiceHelper("bos_org_structure").queryOne(bosOrgStructId));
        }

        //获取视图id
        Object orgViewId = this.getView().getFormShowParameter().getCustomParam(HRBUCA_ID);

        // This runs before parentorg is assigned below, so the parent property already carries the
        // view's org function when the value is set.
        if (null != orgViewId) {
            //设置组织职能
            setOrgEditOrgFuncs(orgViewId);
        }

        //字段赋值
        DynamicObject orgStructDy = (DynamicObject) this.getModel().getValue("bosorgstructure");
        if (null != orgStructDy) {
            dataModel.setValue("name", orgStructDy.getLong(ORG_ID));
            // The name field now holds the org object that the model resolved from the id set
            // above, and its fcomment becomes the description.
            dataModel.setValue("description", ((DynamicObject) dataModel.getValue("name")).getString("fcomment"));
            dataModel.setValue("parentorg", orgStructDy.getLong("parent.id"));
        }

        // 设为未修改
        dataModel.setDataChanged(false);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        IFormView formView = this.getView();
        String parentOrgIdentify = (String) formView.getFormShowParameter().getCustomParam("parentorg_identify");
        Control parentorg = formView.getControl("parentorg");
        // The parent caption is built from a prefix plus the parentorg_identify parameter; when
        // that parameter is absent, String.format inserts the text "null".
        LocaleString localeString = new LocaleString(String.format(ResManager.loadKDString("上级%s", "HRBUViewExtEdit_1", "hrmp-hbss-formplugin", new Object[0]), parentOrgIdentify));
        ((OrgEdit)parentorg).setCaption(localeString);

        OperationStatus status = this.getView().getFormShowParameter().getStatus();

        if (OperationStatus.EDIT.compareTo(status) == 0) {
            formView.setEnable(Boolean.FALSE, new String[]{"name", "description"});
            formView.setVisible(Boolean.FALSE, new String[]{"viewpanelap", "savebtn"});
            // In edit status the HRBUCAId parameter must be present, because its string form is
            // parsed as a long here.
            long hrBuCaId = Long.parseLong(this.getView().getFormShowParameter().getCustomParam(HRBUCA_ID) + "");
            DynamicObject hrBuCaDy = HRBUExtServiceHelper.getHrBuCaDyById(hrBuCaId);
            String syncStrategy = hrBuCaDy.getString("syncstrategy");
            // Strategy "0" is the manual case, which hides the update button and locks the parent
            // field.
            if ("0".equals(syncStrategy)) {
                //手动 不能同步
                formView.setVisible(Boolean.FALSE, new String[]{"btnupdate"});
                formView.setEnable(Boolean.FALSE, new String[]{"parentorg"});//上级要锁住
            }

            DynamicObject orgStructureDy = (DynamicObject) this.getModel().getValue("bosorgstructure");
            Object orgViewId = this.getView().getFormShowParameter().getCustomParam(HRBUCA_ID);
            // The view's root node id is a string, so it is parsed before it is compared with the
            // structure record's org.id. A match, or the manual strategy, keeps the parent locked;
            // in every other case the parent stays editable and shows the value last saved.
            TreeNode rootOrgByViewId = HRBUExtServiceHelper.getRootOrgByViewId(Long.valueOf(String.valueOf(orgViewId)));

            //如果视图的同步策略为手动（0），或者是视图的根节点，上级不能选，否则 可以选择上级，上级为上一次保存的值，并且可以修改
            if ("0".equals(syncStrategy) || (orgStructureDy != null && Long.parseLong(rootOrgByViewId.getId()) == orgStructureDy.getLong("org.id"))) {
                //设置上级不可编辑
                formView.setEnable(Boolean.FALSE, new String[]{"parentorg"});
            }
        } else {
            //非编辑状态显示查看面板，隐藏编辑按钮，描述不可输入
            formView.setVisible(Boolean.TRUE, new String[]{"viewpanelap", "btnclose"});
            // In every status other than edit the view panel replaces the edit panel, and all save
            // and cancel buttons are hidden.
            formView.setVisible(Boolean.FALSE, new String[]{"editpanelap", "savebtn", "saveandnew", "btncanel"});
            formView.setEnable(Boolean.FALSE, new String[]{"description"});
        }
    }

    /**
     * 设置上级组织的组织职能
     */
    private void setOrgEditOrgFuncs(Object orgViewId) {
        String viewNumber = HRBUExtServiceHelper.getViewNumberById(orgViewId);
        // An empty view number leaves both the viewnumber field and the parent property's org
        // function unchanged.
        if (HRStringUtils.isEmpty(viewNumber)) {
            return;
        }
        this.getModel().setValue("viewnumber", viewNumber);

        OrgProp bosOrgParentProp =  (OrgProp) this.getModel().getProperty("parentorg");
        // This sets the org function on the parentorg property from the data model.
        bosOrgParentProp.setOrgFunc(viewNumber);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        //欲设置F7的字段标识
        String fieldKey = beforeF7SelectEvent.getProperty().getName();
        ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();

        Object orgViewId = this.getView().getFormShowParameter().getCustomParam(HRBUCA_ID);
        // This is set before the null check, so the picker receives the text "null" as orgFuncId
        // when no view id was passed.
        showParameter.setCustomParam("orgFuncId", String.valueOf(orgViewId));

        if (null == orgViewId) {
            return;
        }

        // Both cases below work from the same list of org ids that are already in the view.
        DynamicObject[] bosOrgDys = HRBUExtServiceHelper.getAllBosOrgStructureByView(orgViewId);

        List<Object> bosOrgIdList = getOrgIdListInView(bosOrgDys);

        switch (fieldKey) {
            case "name":
                // The name picker offers only HR organizations (fishr = 1) that are not yet in the
                // view, so the same org cannot be added twice.
                QFilter idFilter = new QFilter("id", "not in", bosOrgIdList);
                QFilter isHRFilter = new QFilter("fishr", "=", "1");
                idFilter.and(isHRFilter);
                showParameter.getListFilterParameter().setFilter(idFilter);
                break;
            // The parent picker is the opposite of the name picker: it offers only HR
            // organizations already in the view, minus the one being edited.
            case "parentorg":
                //移除自己
                removeSelfFromList(bosOrgIdList);
                //上级只选当前视图内的组织
                QFilter parentIdFilter = new QFilter("id", "in", bosOrgIdList);
                QFilter parentIsHRFilter = new QFilter("fishr", "=", "1");
                parentIdFilter.and(parentIsHRFilter);
                showParameter.getListFilterParameter().setFilter(parentIdFilter);
            default:
                break;
        }
    }

    private List<Object> getOrgIdListInView(DynamicObject[] bosOrgDys) {

        List<Object> idList = new ArrayList<>(bosOrgDys.length);

        if (bosOrgDys.length == 0) {
            return idList;
        }

        for (DynamicObject dy: bosOrgDys) {
            // An entry without an org adds 0, so the list has one id for each structure entry.
            // Because the ternary widens to long, every element is a Long, which lets
            // removeSelfFromList match it with equals.
            Long bosOrgId = dy.getDynamicObject("org") == null ? 0 : dy.getLong(ORG_ID);
            idList.add(bosOrgId);
        }

        return idList;
    }

    /**
     * This removes only the first Long equal to the edited record's org id; if the model has no
     * structure record, the list is left unchanged.
     */
    private void removeSelfFromList(List<Object> bosOrgIdList) {
        DynamicObject bosOrgStructDy = (DynamicObject) this.getModel().getValue("bosorgstructure");
        if (null != bosOrgStructDy) {
            Long bosOrgId = bosOrgStructDy.getLong(ORG_ID);
            bosOrgIdList.remove(bosOrgId);
        }
    }


    @ExcludeFromJacocoGeneratedReport
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        // 若是编辑中点击保存和保存并新增，不需要检查权限
        if (HRStringUtils.equals("doupdate", formOperate.getOperateKey())) {
            if (!checkUserPermission("4715a0df000000ac", "hbss_hrbuca")) {
                String msg = ResManager.loadKDString("无“HR业务管理视图”的“修改”权限，请联系管理员。", "HRBUViewQueryTreeList_14", "hrmp-hbss-formplugin", new Object[0]);
                this.getView().showErrorNotification(msg);
                // When the user lacks the permission, cancelling stops the operation after the
                // error notification is shown.
                args.setCancel(true);
            }
        }
    }

    @ExcludeFromJacocoGeneratedReport
    protected boolean checkUserPermission(String permItemId,String entityNum) {
        // The check uses the current user's id, the check-right app id from this form's show
        // parameter, the given entity number and the permission item id.
        return PermissionServiceHelper.checkPermission(Long.valueOf(RequestContext.get().getCurrUserId()), this.getView().getFormShowParameter().getCheckRightAppId(), entityNum, permItemId);
    }

    @ExcludeFromJacocoGeneratedReport
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);

        FormOperate formOperate = (FormOperate)args.getSource();

        if (HRStringUtils.equals("save", formOperate.getOperateKey()) || HRStringUtils.equals("doupdate", formOperate.getOperateKey())
                || HRStringUtils.equals("donew", formOperate.getOperateKey())) {
            // A null result or a failed result leaves the parent untouched and the model marked as
            // changed.
            if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
                // The parent view must be a list view with a tree, otherwise this cast fails.
                IListView parentView = (IListView)this.getView().getParentView();
                updatePage(parentView);
                this.getView().sendFormAction(parentView);
                // Clearing the changed flag after a successful save stops the form from treating
                // the saved data as unsaved edits.
                this.getModel().setDataChanged(false);
            }
        }
    }
    @ExcludeFromJacocoGeneratedReport
    private void updatePage(IListView parentView){
        // Focus moves to the root node before the tree and the list are refreshed, so the
        // refreshed list matches the root selection.
        parentView.getTreeListView().focusRootNode();
        parentView.getTreeListView().refreshTreeView();
        parentView.getTreeListView().refresh();
    }
}
