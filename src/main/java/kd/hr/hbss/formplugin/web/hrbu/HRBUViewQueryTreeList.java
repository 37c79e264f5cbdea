/*
 * Drives a tree-plus-list page over organization structure rows that belong to one HR business
 * view, whose id comes in as the "HRBUCAId" custom parameter and keys every filter, query and
 * child form here. The "dobatchsave" toolbar click opens a list of organizations that are not yet
 * in the view. closedCallBack then checks the returned orgs for duplicate names and saves them
 * through the hbss_hrbuviewext batch operation. The "dodelete" click asks for confirmation, and
 * confirmCallBack rejects the root org before starting the removal job. Permission is checked
 * again at each step, and in the XK environment the view's root org is used as parent instead of
 * the current tree node.
 */
package kd.hr.hbss.formplugin.web.hrbu;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.metadata.form.mcontrol.SearchAp;
import kd.bos.mvc.list.ListView;
import kd.bos.org.model.OrgTreeSearchParam;
import kd.bos.org.utils.OrgTreeUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.common.util.HRXKUtils;
import kd.hr.hbss.bussiness.servicehelper.HRBUExtServiceHelper;
import kd.hr.hbss.common.constants.HRBUConstants;
import kd.hr.hbss.formplugin.web.hrbu.model.HROrgValidateType;

public class HRBUViewQueryTreeList extends HRBUCommonTreeList implements ClickListener {
    /**
     * Field path of the organization id on structure rows; getRootId, batchImportQFilter and
     * confirmCallBack all read org ids through it.
     */
    private final static String ORG_ID = "org.id";

    public HRBUViewQueryTreeList() {
        super("bos_org_structure", "0", false);
    }

    @Override
    public String getRootId() {
        // The tree's root is the org id taken from the view's root structure row, turned into a
        // string because tree node ids are handled as strings.
        return String.valueOf(HRBUExtServiceHelper.queryChildrenViewRootByViewId(this.getView().getFormShowParameter().getCustomParam("HRBUCAId")).getLong(ORG_ID));
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Adds the two toolbar keys to whatever the parent registers, so itemClick is reached for
        // import and remove.
        this.addItemClickListeners("dobatchsave", "dodelete");
    }

    /**
     * 取视图id过滤器
     *
     * @return QFilter 过滤器
     */
    @Override
    protected QFilter getViewFilter() {
        Object hrbuCAId = this.getView().getFormShowParameter().getCustomParam("HRBUCAId");
        // Without a view id no view filter is returned, so the list is not narrowed to any view.
        if (null == hrbuCAId) {
            return null;
        }

        return new QFilter("view.id", "=", hrbuCAId);
    }

    @Override
    protected QFilter getNodeClickFilter() {
        Object hrbuCAId = this.getView().getFormShowParameter().getCustomParam("HRBUCAId");
        if (null == hrbuCAId) {
            return null;
        }

        // Same view condition as getViewFilter, but reached through the joined bos_org_structure
        // path; setFilter adds this one to every list query.
        return new QFilter("bos_org_structure.view.id", "=", hrbuCAId);
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);

        if (HRStringUtils.equals(evt.getItemKey(), "dobatchsave")) {
            // Permission is checked before anything else; on failure only the error is shown and
            // no form opens.
            if (!this.checkUserPermission("350Z814BH+9L", "hbss_hrbuca")) {
                String msg = ResManager.loadKDString("无“HR业务管理视图”的“从HR管理组织引入”权限，请联系管理员。",
                        "HRBUViewQueryTreeList_0", "hrmp-hbss-formplugin");
                this.getView().showErrorNotification(msg);

                return;
            }

            Object bosOrgId = this.getTreeListView().getTreeModel().getCurrentNodeId();

            boolean xkEnvironment = HRXKUtils.isXKEnvironment();
            Object hrbuCAId = this.getView().getFormShowParameter().getCustomParam("HRBUCAId");
            // Outside the XK environment, a true result from isFreezeTreeNode for the current node
            // stops the import here; in XK this check is skipped entirely.
            if (!xkEnvironment && this.isFreezeTreeNode(bosOrgId, hrbuCAId, true)) {
                return;
            }

            final ListShowParameter showListForm = ShowFormHelper.createShowListForm("hbss_hrbulist", true, 1, true);
            // The callback id "dobatchsave" sends the returned selection to the first branch of
            // closedCallBack.
            showListForm.setCloseCallBack(new CloseCallBack(this, "dobatchsave"));
            showListForm.getListFilterParameter().setQFilters(this.batchImportQFilter());
            showListForm.setCustomParam("orgFuncId", "11");
            this.getView().showForm(showListForm);
        } else if (HRStringUtils.equals(evt.getItemKey(), "dodelete") && !this.checkRemovePermission()) {
            int selectedCount = ((IListView) this.getView()).getSelectedRows().size();
            // 100 selected rows pass, 101 show the tip and stop.
            if (selectedCount > 100) {
                this.getView().showTipNotification(ResManager.loadKDString("单次移除数量不能超过100个，请重新选择。",
                        "HRBUViewQueryTreeList_16", "hrmp-hbss-formplugin"));
                return;
            }

            // With nothing selected the click does nothing, not even a message.
            if (selectedCount != 0) {
                // The callback id must match the "dodelete" check in confirmCallBack.
                ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("dodelete", this);
                String confirmTip = ResManager.loadKDString("移除当前组织，其下级组织同样会被移除，确定移除吗？",
                        "HRBUViewQueryTreeList_3", "hrmp-hbss-formplugin");
                this.getView().showConfirm(confirmTip, MessageBoxOptions.OKCancel,
                        ConfirmTypes.Delete, confirmCallBackListener);
            }
        }
    }

    /**
     * 检查是否有移除操作权限
     *
     * @return true 没权限，false 有权限
     */
    private boolean checkRemovePermission() {
        // Inverted result: true means the user lacks the right, after the error has already been
        // shown.
        if (!this.checkUserPermission("0=KX5+RLFFVN", "hbss_hrbuca")) {
            String msg = ResManager.loadKDString("无“HR业务管理视图”的“移除”权限，请联系管理员。",
                    "HRBUViewQueryTreeList_1", "hrmp-hbss-formplugin");
            this.getView().showErrorNotification(msg);

            return true;
        }

        return false;
    }

    /**
     * Builds the two filters for the import list: orgs not yet in this view, and enabled orgs that
     * sit unfrozen in the HR view.
     */
    private List<QFilter> batchImportQFilter() {
        List<QFilter> qFilterList = Lists.newArrayListWithCapacity(16);

        Object bosViewId = this.getView().getFormShowParameter().getCustomParam("HRBUCAId");
        DynamicObject[] bosOrgDys = HRBUExtServiceHelper.getAllBosOrgStructureByView(bosViewId);
        // Orgs that already have a structure row in this view are excluded; if the view has none,
        // the not-in list is empty.
        QFilter qFilter = new QFilter("id", "not in",
                Arrays.stream(bosOrgDys).map(dy -> dy.getLong(ORG_ID)).collect(Collectors.toList()));
        qFilter.and(new QFilter("enable", "=", "1"));
        qFilterList.add(qFilter);

        // 只取HR视图下未封存的组织
        QFilter hrViewFilter = new QFilter("bos_org_structure.isfreeze", "=", "0");
        hrViewFilter.and(new QFilter("bos_org_structure.view.id", "=", HRBUConstants.HR_VIEW_ID));
        // The join path makes the freeze and view conditions apply to the org's joined structure
        // rows, not to the org row.
        hrViewFilter.setJoinEntityPath("bos_org_structure");
        qFilterList.add(hrViewFilter);

        return qFilterList;
    }

    public void beforeCreateListColumns(final BeforeCreateListColumnsArgs args) {
        IListColumn listColumn = args.getListColumn("parent.name");
        // If the list has no parent column, the method ends here, so the org pattern column is
        // left as it is too.
        if (HRObjectUtils.isEmpty(listColumn)) {
            return;
        }
        Object customParam = this.getView().getFormShowParameter().getCustomParam("HRBUCAId");
        String hrbuCAId = String.valueOf(customParam);
        HRBaseServiceHelper hrbucafuncHelper = new HRBaseServiceHelper("bos_org_biz");
        DynamicObject result = hrbucafuncHelper.queryOriginalOne("fname,userdefinename",
                new QFilter("id", "=", Long.valueOf(hrbuCAId)));
        // The view's userdefinename wins when not blank, otherwise fname; e.g. fname "A" with
        // blank userdefinename gives a caption of the parent prefix followed by "A".
        String name = result.getString("fname");
        if (StringUtils.isNotBlank(result.getString("userdefinename"))) {
            name = result.getString("userdefinename");
        }
        LocaleString localeString = new LocaleString(String.format(ResManager.loadKDString("上级%s", "HRBUViewQueryTreeList_4", "hrmp-hbss-formplugin"), name));
        listColumn.setCaption(localeString);

        boolean xkEnvironment = HRXKUtils.isXKEnvironment();
        // Outside XK the org pattern column is hidden; in XK the parent column is hidden instead,
        // after its caption was already set.
        if (!xkEnvironment) {
            // 隐藏组织形态列
            IListColumn orgPatternName = args.getListColumn("bos_org.orgpattern.name");
            if (!HRObjectUtils.isEmpty(orgPatternName)) {
                orgPatternName.setVisible(0);
            }
        } else {
            // 生态环境下隐藏上级组织列
            listColumn = args.getListColumn("parent.name");
            if (!HRObjectUtils.isEmpty(listColumn)) {
                listColumn.setVisible(0);
            }
        }
    }

    public void search(SearchEnterEvent evt) {
        // Searches the lazily loaded org tree of the current list view, using the same function id
        // "11" passed to the import list.
        OrgTreeSearchParam searchParam = new OrgTreeSearchParam(evt.getText(), (ListView) this.getView(), "11");
        searchParam.setClickNode(true);
        OrgTreeUtils.searchFromLazyOrgTree(searchParam);
    }

    public void beforeShowBill(BeforeShowBillFormEvent beforeShowBillFormEvent) {
        BillShowParameter billShowParameter = beforeShowBillFormEvent.getParameter();
        // Only new records are changed; edit and view openings keep their defaults.
        if (billShowParameter.getStatus().equals(OperationStatus.ADDNEW)) {
            OpenStyle openStyle = new OpenStyle();
            openStyle.setShowType(ShowType.Modal);
            billShowParameter.setOpenStyle(openStyle);
            Object parentId = this.getTreeModel().getCurrentNodeId();
            // Concatenating with "" lets an Integer, Long or String parameter parse alike; a null
            // parameter becomes "null" and Long.parseLong throws NumberFormatException.
            Long hrbuCAId = Long.parseLong(this.getView().getFormShowParameter().getCustomParam("HRBUCAId") + "");
            billShowParameter.setCustomParam("HRBUCAId", hrbuCAId);

            boolean xkEnvironment = HRXKUtils.isXKEnvironment();
            if (xkEnvironment) {
                // In XK a new org is always placed under the view's root org, whatever tree node
                // is selected.
                parentId = HRBUExtServiceHelper.getRootOrgByViewId(hrbuCAId).getId();
            }
            billShowParameter.setCustomParam("parent", parentId);
        }
    }

    public void setFilter(SetFilterEvent event) {
        event.getQFilters().add(this.getNodeClickFilter());
        // Sorting by longnumber keeps rows in the order of their hierarchical codes.
        event.setOrderBy("longnumber asc");
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // The default hyperlink action is cancelled; the structure row's key is passed on to
        // hbss_hrbuviewext, which opens modally instead.
        args.setCancel(true);
        BillList queryList = (BillList) args.getHyperLinkClickEvent().getSource();
        ListSelectedRow listRow = queryList.getCurrentSelectedRowInfo();
        Object bosOrgStructId = listRow.getQueryEntityPrimayKeyValue();
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setCustomParam("bosorgstructure", bosOrgStructId);
        showParameter.setFormId("hbss_hrbuviewext");
        Object bosViewId = this.getView().getFormShowParameter().getCustomParam("HRBUCAId");
        showParameter.setCustomParam("HRBUCAId", bosViewId);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        // Opens editable only when the current user holds the given permission item on hbss_hrbuca
        // in the app checked for rights; otherwise read-only.
        if (PermissionServiceHelper.checkPermission(Long.valueOf(RequestContext.get().getCurrUserId()),
                this.getView().getFormShowParameter().getCheckRightAppId(), "hbss_hrbuca", "4715a0df000000ac")) {
            showParameter.setStatus(OperationStatus.EDIT);
        } else {
            showParameter.setStatus(OperationStatus.VIEW);
        }

        HRBaseServiceHelper hrbucafuncHelper = new HRBaseServiceHelper("bos_org_biz");
        DynamicObject result = hrbucafuncHelper.queryOriginalOne("fname,userdefinename",
                new QFilter("id", "=", bosViewId));
        // Same naming rule as the parent column caption: userdefinename if not blank, else fname;
        // it becomes both the caption and "parentorg_identify".
        String name = result.getString("fname");
        if (StringUtils.isNotBlank(result.getString("userdefinename"))) {
            name = result.getString("userdefinename");
        }
        showParameter.setCaption(name);
        showParameter.setCustomParam("parentorg_identify", name);
        this.getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        IFormView view = this.getView();
        // When the import list closes without returned data, no branch below matches, so it falls
        // through to doTaskEnd and refreshPage.
        if (StringUtils.equals(event.getActionId(), "dobatchsave") && event.getReturnData() != null) {
            Object bosViewId = view.getFormShowParameter().getCustomParam("HRBUCAId");
            Object currentNodeId = this.getTreeListView().getTreeModel().getCurrentNodeId();
            boolean xkEnvironment = HRXKUtils.isXKEnvironment();
            if (xkEnvironment) {
                // 生态模式下，上级组织就是根节点
                currentNodeId = HRBUExtServiceHelper.getRootOrgByViewId(Long.valueOf(bosViewId + "")).getId();
            }
            String viewNumber = HRBUExtServiceHelper.getViewNumberById(bosViewId);
            ListSelectedRowCollection bosOrgCollection = (ListSelectedRowCollection) event.getReturnData();

            // Validation runs before any structure rows are built, so a name clash saves nothing.
            if (!this.validate(bosOrgCollection, currentNodeId)) {
                view.showErrorNotification(ResManager.loadKDString("不允许相同层级下存在重名组织，请修改名称。",
                        "HRBUViewQueryTreeList_6", "hrmp-hbss-formplugin"));

                return;
            }

            DynamicObject[] hrbuExtDys = HRBUExtServiceHelper.setBosViewDys(bosOrgCollection.getPrimaryKeyValues(),
                    viewNumber, HRBUConstants.HR_VIEW_ID, currentNodeId);

            // A null result from setBosViewDys is reported as an import failure and nothing is
            // executed.
            if (null == hrbuExtDys) {
                view.showErrorNotification(ResManager.loadKDString("引入失败", "HRBUViewQueryTreeList_7",
                        "hrmp-hbss-formplugin"));

                return;
            }

            OperateOption operateOption = OperateOption.create();
            // Both variables go to the dobatchsave operation as the string "true".
            operateOption.setVariableValue("ishasright", "true");
            operateOption.setVariableValue("skipCheckDataPermission", "true");
            OperationResult opResult = OperationServiceHelper.executeOperate("dobatchsave",
                    "hbss_hrbuviewext", hrbuExtDys, operateOption);
            if (opResult.isSuccess()) {
                view.showSuccessNotification(ResManager.loadKDString("引入成功", "HRBUViewQueryTreeList_8",
                        "hrmp-hbss-formplugin"));
            } else {
                view.showErrorNotification(opResult.getMessage());
            }
        } else if (StringUtils.equals(event.getActionId(), "ConfirmDisable")) {
            // These two action ids only refresh the page and skip doTaskEnd; "Close" does neither.
            refreshPage();
            return;
        } else if (StringUtils.equals(event.getActionId(), "UpdateView")) {
            refreshPage();
            return;
        } else if (StringUtils.equals(event.getActionId(), "Close")) {
            return;
        }
        // Reached after the dobatchsave branch and for any action id not listed above.
        this.doTaskEnd(event);
        refreshPage();
    }

    /**
     * Returns false as soon as one selected org shares its name with another non-administrative
     * org already under the parent node, and true otherwise. Example: importing "Sales" under node
     * 100 when a non-administrative "Sales" is already under 100 gives false; an administrative
     * "Sales" there does not block. It runs one structure query per selected org.
     */
    private boolean validate(ListSelectedRowCollection bosOrgCollection, Object currentNodeId) {
        // currentNodeId must have a numeric string form, or Long.valueOf throws.
        Long parentNode = Long.valueOf(String.valueOf(currentNodeId));

        Object[] bosOrgIds = bosOrgCollection.getPrimaryKeyValues();
        HRBaseServiceHelper bosOrgStHelper = new HRBaseServiceHelper("bos_org_structure");
        HRBaseServiceHelper bosOrgHelper = new HRBaseServiceHelper("bos_org");

        QFilter idFilter = new QFilter("id", "in", bosOrgIds);
        DynamicObject[] bosOrgDys = bosOrgHelper.query("id,name,number", new QFilter[]{idFilter});
        for (DynamicObject bosOrgDy : bosOrgDys) {
            String editName = bosOrgDy.getString("name");

            // The org's own structure rows are left out, so it never clashes with itself.
            QFilter stFilter = new QFilter("org", "!=", bosOrgDy.getLong("id"));
            stFilter.and(new QFilter("parent.id", "=", parentNode));

            // 同一上级下是否有同名的非行政组织
            DynamicObject[] viewColl = bosOrgStHelper.queryOriginalArray("org.name,org.number,org.fisadministrative,parent.id", new QFilter[]{stFilter});
            for (DynamicObject obj : viewColl) {
                String name = obj.getString("org.name");
                boolean isadministrative = obj.getBoolean("org.fisadministrative");
                if (HRStringUtils.equals(editName, name) && !isadministrative) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        super.confirmCallBack(event);
        // Only the Yes answer to the "dodelete" confirm proceeds; other answers and callback ids
        // are ignored here.
        if (StringUtils.equals("dodelete", event.getCallBackId()) && event.getResult() == MessageBoxResult.Yes) {
            // Permission is checked again at confirm time, so a user who lost the right in between
            // gets the error and nothing is removed.
            if (this.checkRemovePermission()) {
                return;
            }
            Object bosViewId = this.getView().getFormShowParameter().getCustomParam("HRBUCAId");
            Long viewId = Long.valueOf(String.valueOf(bosViewId));
            TreeNode rootOrgTreeNode = HRBUExtServiceHelper.getRootOrgByViewId(viewId);

            // Selected row keys are structure row ids; the query below maps them to the org ids
            // that startJob needs.
            List<Long> orgStructIdList = this.getSelectedRows().stream().map(row -> Long.valueOf(String.valueOf(row.getPrimaryKeyValue()))).collect(Collectors.toList());

            // 判断根节点
            HRBaseServiceHelper bosOrgStructureHelper = new HRBaseServiceHelper("bos_org_structure");
            QFilter qFilter = new QFilter("id", "in", orgStructIdList);
            DynamicObjectCollection orgStructCollection = bosOrgStructureHelper.queryOriginalCollection(ORG_ID, new QFilter[]{qFilter});
            List<Long> orgIdList = orgStructCollection.stream().map(dy -> dy.getLong(ORG_ID)).collect(Collectors.toList());
            // If the root org is among the selection, the whole removal stops, not only the root,
            // and the page is refreshed.
            if (orgIdList.contains(Long.parseLong(rootOrgTreeNode.getId()))) {
                String msg = String.format(ResManager.loadKDString("%s：不允许移除根组织。", "HRBUViewQueryTreeList_10", "hrmp-hbss-formplugin"), rootOrgTreeNode.getText());
                this.getView().showErrorNotification(msg);
                updatePage();
                return;
            }

            // The log is written before the job starts, so it is written even if the job later
            // fails.
            writeRemoveOpLog();

            startJob(orgIdList, viewId, HROrgValidateType.RENOVE);
        }
    }

    @Override
    public void beforeBindData(EventObject object) {
        super.beforeBindData(object);

        // Runs after the parent's beforeBindData so the search box hint is set before data binds.
        updateSearch();
    }

    /**
     * update 引用表单的搜索框 的提示语
     */
    private void updateSearch() {
        SearchAp searchAp = new SearchAp();
        searchAp.setKey("searchap");
        searchAp.setSearchEmptyText(new LocaleString(ResManager.loadKDString("搜索组织名称", "HRBUViewQueryTreeList_11", "hrmp-hbss-formplugin")));
        // Replaces the metadata of the "searchap" control with one that carries only the key and
        // the localized hint.
        this.getView().updateControlMetadata("searchap", searchAp.createControl());
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);

        long hrbuCAId = Long.parseLong(this.getView().getFormShowParameter().getCustomParam("HRBUCAId") + "");
        DynamicObject hrBuCaDy = HRBUExtServiceHelper.getHrBuCaDyById(hrbuCAId);
        String syncStrategy = hrBuCaDy.getString("syncstrategy");
        // Strategy "0" hides the editing actions; any other value shows them plus refresh and
        // Close, which the hide list leaves unchanged.
        if ("0".equals(syncStrategy)) {
            this.getView().setVisible(false, new String[]{"new", "dodelete", "doenable", "dodisable", "dobatchsave", "freeze", "unfreeze"});
        } else {
            this.getView().setVisible(true, new String[]{"new", "dodelete", "doenable", "dodisable", "dobatchsave", "refresh", "Close", "freeze", "unfreeze"});
        }
    }
}
