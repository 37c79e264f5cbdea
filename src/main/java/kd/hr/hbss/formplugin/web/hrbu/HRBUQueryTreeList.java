/*
 * Runs a tree-and-list page that manages which business units belong to the HR management
 * organization view. The tree's current node scopes the list, and toolbar items import units,
 * remove them or create a new one, each after a user permission check. Importing opens a lookup of
 * enabled units not yet in the view; its close callback turns the returned keys into view entries
 * and saves them with the dobatchsave operation, in chunks of 1000 inside one transaction when
 * more than 1000 are picked. Removal goes through a confirmation whose callback refuses the root
 * organization, writes a log and hands the ids to startJob. When HRXKUtils reports the XK
 * environment, the parent becomes the view root and different list columns are hidden.
 */
package kd.hr.hbss.formplugin.web.hrbu;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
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
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.mcontrol.SearchAp;
import kd.bos.mvc.list.ListView;
import kd.bos.org.model.OrgTreeSearchParam;
import kd.bos.org.utils.OrgTreeUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.common.util.HRXKUtils;
import kd.hr.hbss.bussiness.service.hrbu.HRBUValidationService;
import kd.hr.hbss.bussiness.servicehelper.HRBUExtServiceHelper;
import kd.hr.hbss.common.constants.HRBUConstants;
import kd.hr.hbss.formplugin.web.hrbu.model.HROrgValidateType;

/**
 * Also registers as a ClickListener, so toolbar clicks arrive in itemClick and dialog results
 * arrive in confirmCallBack and closedCallBack.
 */
public class HRBUQueryTreeList extends HRBUCommonTreeList implements ClickListener {

    private static final Log LOGGER = LogFactory.getLog(HRBUQueryTreeList.class);

    /**
     * Field path read from view-structure rows to get the id of the business unit each row points
     * at; used by getRootId and by the import exclusion filter.
     */
    private static final String ORG_ID = "org.id";

    public HRBUQueryTreeList() {
        super("bos_org_structure", "0", false);
    }

    @Override
    public String getRootId() {
        // Looks up the children-view root row for HR_VIEW_ID and returns its org id as a string,
        // so the tree starts from that organization.
        return String.valueOf(HRBUExtServiceHelper.queryChildrenViewRootByViewId(HRBUConstants.HR_VIEW_ID).getLong(ORG_ID));
    }

    public void registerListener(final EventObject e){
        super.registerListener(e);
        // Only these three keys get the custom branches in itemClick; any other key falls through
        // after super.itemClick.
        addItemClickListeners("dobatchsave", "dodelete", "new");
    }

    @Override
    protected QFilter getViewFilter() {
        // Limits structure rows to the HR view; getNodeClickFilter uses the same id through the
        // bos_org_structure join path, and setFilter adds it to every list query.
        return new QFilter("view.id", "=", HRBUConstants.HR_VIEW_ID);
    }

    @Override
    protected QFilter getNodeClickFilter() {
        return new QFilter("bos_org_structure.view.id", "=", HRBUConstants.HR_VIEW_ID);
    }

    public void search(SearchEnterEvent evt) {
        // Searches the lazily loaded org tree of view "11" for the typed text, with
        // setClickNode(true) set on the search parameters.
        OrgTreeSearchParam searchParam = new OrgTreeSearchParam(evt.getText(), (ListView)this.getView(), "11");
        searchParam.setClickNode(true);
        OrgTreeUtils.searchFromLazyOrgTree(searchParam);
    }

    public void listRowClick(ListRowClickEvent evt) {
        // Builds a map from the primary key to the row for every row on the current page, so each
        // selected row can take that row's display name.
        ListSelectedRowCollection currentListAllRowCollection = ((BillList)evt.getSource()).getCurrentListAllRowCollection();
        Map<Object, ListSelectedRow> rowMap = currentListAllRowCollection.stream().collect(Collectors.toMap(ListSelectedRow::getPrimaryKeyValue, Function.identity()));
        ListSelectedRowCollection listSelectedRowCollection = evt.getListSelectedRowCollection();
        if (listSelectedRowCollection.size() != 0) {
            listSelectedRowCollection.forEach((row) -> {
                // Selected rows whose key is not on the current page keep the name they already
                // had.
                if (Objects.nonNull(rowMap.get(row.getPrimaryKeyValue()))) {
                    row.setName(rowMap.get(row.getPrimaryKeyValue()).getName());
                }

            });
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        if (HRStringUtils.equals(evt.getItemKey(), "dobatchsave")) {
            // Import requires the permission item checked here on hbss_hrbuquery; without it the
            // user gets an error notification and nothing opens.
            if (!this.checkUserPermission("0A3C+Y9O0ANY", "hbss_hrbuquery")) {
                String msg = ResManager.loadKDString("无“HR管理组织”的“从业务单元引入”权限，请联系管理员。", "HRBUQueryTreeList_0", "hrmp-hbss-formplugin", new Object[0]);
                this.getView().showErrorNotification(msg);
                return;
            }

            boolean xkEnvironment = HRXKUtils.isXKEnvironment();
            Object bosOrgId = this.getTreeListView().getTreeModel().getCurrentNodeId();
            // Outside the XK environment, a frozen current node stops the import; this method
            // shows nothing on that path.
            if (!xkEnvironment&& isFreezeTreeNode(bosOrgId, HRBUConstants.HR_VIEW_ID, true)) {
                return;
            }

            // Opens the bos_org list as a lookup; the close callback tagged dobatchsave lets
            // closedCallBack receive the chosen rows.
            ListShowParameter baseBuShowParameter = ShowFormHelper.createShowListForm("bos_org", true, 1, true);
            baseBuShowParameter.setCloseCallBack(new CloseCallBack(this, "dobatchsave"));
            // The filter hides units already in the HR view and disabled units, so only new,
            // enabled units can be picked.
            baseBuShowParameter.getListFilterParameter().setFilter(this.batchImportQFilter());
            baseBuShowParameter.setCustomParam("islockfunc", Boolean.TRUE);
            baseBuShowParameter.setLookUp(true);
            this.getView().showForm(baseBuShowParameter);
        } else if (HRStringUtils.equals(evt.getItemKey(), "dodelete")) {

            // checkRemovePermission returns true when the user lacks the right, after it has
            // already shown the error.
            if(checkRemovePermission()) {
                return;
            }
            int selectedCount = ((IListView)this.getView()).getSelectedRows().size();
            // At most 100 rows can be removed at once; with 101 selected, a tip is shown and no
            // confirmation opens.
            if (selectedCount > 100) {
                this.getView().showTipNotification(ResManager.loadKDString("单次移除数量不能超过100个，请重新选择。", "HRBUViewQueryTreeList_16", "hrmp-hbss-formplugin", new Object[0]));
                return;
            }

            // With nothing selected, the click does nothing; otherwise the dodelete confirmation
            // leads to confirmCallBack.
            if (selectedCount != 0) {
                ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("dodelete", this);
                String confirmTip = ResManager.loadKDString("移除当前组织，其下级组织同样会被移除，确定移除吗？", "HRBUQueryTreeList_3", "hrmp-hbss-formplugin", new Object[0]);
                this.getView().showConfirm(confirmTip, MessageBoxOptions.OKCancel, ConfirmTypes.Default, confirmCallBacks);
            }
        } else if (HRStringUtils.equals(evt.getItemKey(), "new")) {
            if (!this.checkUserPermission("47156aff000000ac", "hbss_hrbuquery")) {
                String msg = ResManager.loadKDString("无“HR管理组织”的“新增”权限，请联系管理员。", "HRBUQueryTreeList_4", "hrmp-hbss-formplugin", new Object[0]);
                this.getView().showErrorNotification(msg);
                return;
            }

            Object bosOrgId = this.getTreeListView().getTreeModel().getCurrentNodeId();
            // The current node id is parsed to a long to be passed as the new unit's parent.
            long orgId = Long.parseLong(String.valueOf(bosOrgId));
            // A frozen current node makes the parent 0, so the new unit opens without that node as
            // its parent.
            if (this.isFreezeTreeNode(bosOrgId, HRBUConstants.HR_VIEW_ID, false)) {
                orgId = 0L;
            }

            BillShowParameter showParameter = new BillShowParameter();
            showParameter.setStatus(OperationStatus.ADDNEW);
            // bosorg is 0 because no existing unit is being opened, unlike billListHyperLinkClick,
            // which passes the clicked row's id.
            showParameter.setCustomParam("bosorg", 0L);
            showParameter.setCustomParam("parent", orgId);
            showParameter.setFormId("hbss_hrbuext");
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            this.getView().showForm(showParameter);
        }
    }

    /**
     * Shared by the toolbar click and the confirm callback, so removal is checked both before and
     * after the dialog; true means stop.
     */
    private boolean checkRemovePermission() {
        if (!this.checkUserPermission("0=KX5+RLFFVN", "hbss_hrbuquery")) {
            String msg = ResManager.loadKDString("无“HR管理组织”的“移除”权限，请联系管理员。", "HRBUQueryTreeList_1", "hrmp-hbss-formplugin", new Object[0]);
            this.getView().showErrorNotification(msg);
            return true;
        }

        return false;
    }


    private QFilter batchImportQFilter() {
        //所有的HR管理组织
        DynamicObject[] bosOrgDys = HRBUExtServiceHelper.getAllBosOrgStructureByView(HRBUConstants.HR_VIEW_ID);
        // Collects the org id of every structure row in the HR view into a not-in list. For rows
        // pointing at orgs 5, 7 and 9, a unit with id 7 is hidden from the lookup.
        QFilter qFilter = new QFilter("id", "not in",
                Arrays.stream(bosOrgDys).map(dy -> dy.getLong(ORG_ID)).collect(Collectors.toList()));
        // Only units whose enable field is "1" are offered.
        qFilter.and(new QFilter("enable", "=", "1"));
        return qFilter;
    }

    public void beforeShowBill(BeforeShowBillFormEvent event) {
        BillShowParameter billShowParameter = event.getParameter();
        // Only new-bill forms opened from the list are changed; edit and view forms keep their
        // parameters.
        if (billShowParameter.getStatus().equals(OperationStatus.ADDNEW)) {
            OpenStyle style = new OpenStyle();
            style.setShowType(ShowType.Modal);
            billShowParameter.setOpenStyle(style);
            // By default the new unit's parent is the tree's current node.
            Object parentid = this.getTreeModel().getCurrentNodeId();

            boolean xkEnvironment = HRXKUtils.isXKEnvironment();
            // In the XK environment the parent is always the HR view root, whatever node is
            // selected.
            if(xkEnvironment) {
                parentid = HRBUExtServiceHelper.getRootOrgByViewId(HRBUConstants.HR_VIEW_ID).getId();
            }

            billShowParameter.setCustomParam("parent", parentid);
        }

    }

    public void setFilter(SetFilterEvent event) {
        event.getQFilters().add(this.getNodeClickFilter());
        // Rows are ordered by the structure's long number, ascending.
        event.setOrderBy("bos_org_structure.longnumber asc");
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // Cancels the list's default hyperlink handling so the form below opens instead.
        args.setCancel(true);
        BillList queryList = (BillList)args.getHyperLinkClickEvent().getSource();
        ListSelectedRow listRow = queryList.getCurrentSelectedRowInfo();
        // The query-entity key of the clicked row is passed as bosorg to hbss_hrbuext.
        Object bosOrgId = listRow.getQueryEntityPrimayKeyValue();
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setCustomParam("bosorg", bosOrgId);
        showParameter.setFormId("hbss_hrbuext");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        // Users holding this permission item on hbss_hrbuquery get the form in edit status;
        // everyone else gets view status.
        if (PermissionServiceHelper.checkPermission(Long.valueOf(RequestContext.get().getCurrUserId()), this.getView().getFormShowParameter().getCheckRightAppId(), "hbss_hrbuquery", "4715a0df000000ac")) {
            showParameter.setStatus(OperationStatus.EDIT);
        } else {
            showParameter.setStatus(OperationStatus.VIEW);
        }

        this.getView().showForm(showParameter);
    }

    public void confirmCallBack(MessageBoxClosedEvent event) {
        super.confirmCallBack(event);
        // Only a Yes on the dodelete confirmation continues; Cancel and other callback ids are
        // left to the superclass.
        if (StringUtils.equals("dodelete", event.getCallBackId()) && event.getResult() == MessageBoxResult.Yes) {

            if(checkRemovePermission()) {
                return;
            }
            TreeNode rootOrgTreeNode = HRBUExtServiceHelper.getRootOrgByViewId(HRBUConstants.HR_VIEW_ID);
            // Turns each selected primary key into a Long through its string form, so the root id
            // can be compared by value.
            List<Long> orgIdList = this.getSelectedRows().stream().map((row) ->
                    Long.valueOf(String.valueOf(row.getPrimaryKeyValue()))).collect(Collectors.toList());
            // If the selection includes the view's root organization, nothing is removed; an error
            // naming the root is shown and the page refreshes.
            if (orgIdList.contains(Long.valueOf(rootOrgTreeNode.getId()))) {
                this.getView().showErrorNotification(ResManager.loadKDString("%s：不允许移除根组织。",
                        "HRBUQueryTreeList_6", "hrmp-hbss-formplugin", rootOrgTreeNode.getText()));
                this.updatePage();
                return;
            }
            // The removal log is written before startJob runs with the RENOVE validate type.
            writeRemoveOpLog();
            this.startJob(orgIdList, HRBUConstants.HR_VIEW_ID, HROrgValidateType.RENOVE);
        }
    }

    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        IFormView view = this.getView();
        // The import branch needs return data; closing the lookup without a selection falls
        // through to doTaskEnd and refreshPage.
        if (StringUtils.equals(event.getActionId(), "dobatchsave") && event.getReturnData() != null) {
            Object currentNodeId = this.getTreeListView().getTreeModel().getCurrentNodeId();

            boolean xkEnvironment = HRXKUtils.isXKEnvironment();
            // As in beforeShowBill, in the XK environment imported units go under the HR view root
            // and not under the current node.
            if(xkEnvironment) {
                currentNodeId = HRBUExtServiceHelper.getRootOrgByViewId(HRBUConstants.HR_VIEW_ID).getId();
            }

            ListSelectedRowCollection bosOrgCollection = (ListSelectedRowCollection)event.getReturnData();
            Object[] primaryKeyValues = bosOrgCollection.getPrimaryKeyValues();
            // Above 1000 keys the import is split; for 2500 keys, Lists.partition gives chunks of
            // 1000, 1000 and 500, each converted and saved in turn.
            if (primaryKeyValues.length > 1000) {
                try (TXHandle txHandle = TX.required()) {
                    try {
                        StringBuilder errorMsg = new StringBuilder();
                        // Copies the node id into an effectively final variable so the lambda can
                        // use it.
                        Object finalCurrentNodeId = currentNodeId;
                        Lists.partition(Arrays.asList(primaryKeyValues), 1000).forEach(ids -> {
                            DynamicObject[] hrbuExtDys = HRBUExtServiceHelper.setBosViewDys(ids.toArray(),
                                    "11", HRBUConstants.BU_VIEW_ID, finalCurrentNodeId);
                            // A null conversion adds a failure message and skips only this chunk;
                            // the remaining chunks still run.
                            if (null == hrbuExtDys) {
                                errorMsg.append(ResManager.loadKDString("引入失败", "HRBUQueryTreeList_7", "hrmp-hbss-formplugin", new Object[0]));
                                return;
                            }
                            OperateOption operateOption = OperateOption.create();
                            // Both variables are set on the options passed to the save of the
                            // converted entries.
                            operateOption.setVariableValue("ishasright", "true");
                            operateOption.setVariableValue("skipCheckDataPermission", "true");
                            OperationResult opResult = OperationServiceHelper.executeOperate("dobatchsave", "hbss_hrbuviewext", hrbuExtDys, operateOption);
                            if (!opResult.isSuccess()) {
                                // Messages from failed chunks are joined with line separators and
                                // shown together once all chunks have run.
                                errorMsg.append(opResult.getMessage()).append(System.getProperty("line.separator"));
                            }
                        });
                        if (errorMsg.length() > 0) {
                            view.showErrorNotification(errorMsg.toString());
                        } else {
                            view.showSuccessNotification(ResManager.loadKDString("引入成功", "HRBUQueryTreeList_8", "hrmp-hbss-formplugin", new Object[0]));
                        }
                    } catch (Exception exception) {
                        // Any exception marks the shared transaction for rollback, so the saves
                        // from earlier chunks are rolled back along with it.
                        txHandle.markRollback();
                        view.showErrorNotification(ResManager.loadKDString("引入失败", "HRBUQueryTreeList_7", "hrmp-hbss-formplugin", new Object[0]));
                        LOGGER.error(exception);
                    }
                }
            } else {
                // Up to 1000 keys are converted and saved in one call, with no explicit
                // transaction.
                DynamicObject[] hrbuExtDys = HRBUExtServiceHelper.setBosViewDys(primaryKeyValues, "11", HRBUConstants.BU_VIEW_ID, currentNodeId);
                if (null == hrbuExtDys) {
                    view.showErrorNotification(ResManager.loadKDString("引入失败", "HRBUQueryTreeList_7", "hrmp-hbss-formplugin", new Object[0]));
                    return;
                }
                OperateOption operateOption = OperateOption.create();
                operateOption.setVariableValue("ishasright", "true");
                operateOption.setVariableValue("skipCheckDataPermission", "true");
                OperationResult opResult = OperationServiceHelper.executeOperate("dobatchsave", "hbss_hrbuviewext", hrbuExtDys, operateOption);
                if (opResult.isSuccess()) {
                    view.showSuccessNotification(ResManager.loadKDString("引入成功", "HRBUQueryTreeList_8", "hrmp-hbss-formplugin", new Object[0]));
                } else {
                    view.showErrorNotification(opResult.getMessage());
                }
            }
        } else {
            if (StringUtils.equals(event.getActionId(), "ConfirmDisable")) {
                // The disable flow leaves its outcome in the page cache: null shows a failure,
                // "success" shows success, and any other text is shown as the error.
                String opResult = view.getPageCache().get("opResult");
                if (opResult == null) {
                    view.showErrorNotification(ResManager.loadKDString("禁用失败", "HRBUQueryTreeList_9", "hrmp-hbss-formplugin", new Object[0]));
                } else if ("success".equals(opResult)) {
                    view.showSuccessNotification(ResManager.loadKDString("禁用成功", "HRBUQueryTreeList_10", "hrmp-hbss-formplugin", new Object[0]));
                } else {
                    view.showErrorNotification(opResult);
                }

                this.refreshPage();
                return;
            }

            if (StringUtils.equals(event.getActionId(), "UpdateView")) {
                this.refreshPage();
                return;
            }

            // Close returns without doTaskEnd or a refresh.
            if (StringUtils.equals(event.getActionId(), "Close")) {
                return;
            }
        }

        // Every other action id, the imports included, ends here: the task is ended, then the page
        // is refreshed.
        this.doTaskEnd(event);
        this.refreshPage();
    }

    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        this.updateSearch();
        // Hides the controls whose keys HRBUValidationService.getHideTag returns, each time before
        // data binding.
        this.getView().setVisible(false, HRBUValidationService.getHideTag());
    }

    private void updateSearch() {
        // Rebuilds the searchap control metadata so its empty-field hint asks for an organization
        // name.
        SearchAp search = new SearchAp();
        search.setKey("searchap");
        search.setSearchEmptyText(new LocaleString(ResManager.loadKDString("搜索组织名称", "HRBUQueryTreeList_11", "hrmp-hbss-formplugin", new Object[0])));
        this.getView().updateControlMetadata("searchap", search.createControl());
    }

    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        boolean xkEnvironment = HRXKUtils.isXKEnvironment();
        // Outside the XK environment the org pattern name column is hidden; inside it the parent
        // name column is hidden instead.
        if(!xkEnvironment) {
            IListColumn orgPatternName = args.getListColumn("orgpattern.name");
            if (!HRObjectUtils.isEmpty(orgPatternName)) {
                // Columns missing from the list are skipped, so the visibility is set only when
                // the column exists.
                orgPatternName.setVisible(0);
            }
        } else {

            IListColumn parentName = args.getListColumn("bos_org_structure.parent.name");
            if (!HRObjectUtils.isEmpty(parentName)) {
                parentName.setVisible(0);
            }
        }

    }
}
