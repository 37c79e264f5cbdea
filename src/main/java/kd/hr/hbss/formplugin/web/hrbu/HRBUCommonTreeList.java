/*
 * Base of the tree lists over the organizations of a view. The tree hangs the view's structure rows under the
 * view's root organization. Disabling asks through the hbss_hrbuopconfirm dialog and runs when that dialog closes
 * confirmed, leaving its outcome under opResult in the page cache. Removal runs as a job that takes each
 * organization and its subordinates out of the view and shows the outcome in hbss_hrbuopresult.
 */
package kd.hr.hbss.formplugin.web.hrbu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.AbstractListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbss.formplugin.web.hrbu.model.HROrgValidateType;

public abstract class HRBUCommonTreeList extends AbstractTreeListPlugin {
    private static final Log LOGGER = LogFactory.getLog(HRBUCommonTreeList.class);

    private static final String OP_DISABLE = "dodisable";

    private static final String CONFIRM_DISABLE = "ConfirmDisable";

    /**
     * Close callback of the result dialog of a job; doTaskEnd ends the job on it.
     */
    private static final String TASK_END = "TaskEnd";

    private static final String OPERATION_RESULT = "operationresult";

    private final String treeEntity;

    private final String rootParentId;

    private final boolean showDisable;

    protected HRBUCommonTreeList(String treeEntity, String rootParentId, boolean showDisable) {
        this.treeEntity = treeEntity;
        this.rootParentId = rootParentId;
        this.showDisable = showDisable;
    }

    /**
     * Id of the organization at the root of the tree.
     */
    public abstract String getRootId();

    /**
     * The view condition on the tree entity's rows; null for none.
     */
    protected abstract QFilter getViewFilter();

    /**
     * The view condition on the list's rows.
     */
    protected abstract QFilter getNodeClickFilter();

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addItemClickListeners(OP_DISABLE);
    }

    @Override
    public void initializeTree(EventObject e) {
        super.initializeTree(e);
        String rootId = getRootId();
        DynamicObject rootOrg = new HRBaseServiceHelper("bos_org").queryOne(rootId);
        TreeNode root = new TreeNode();
        root.setParentid(rootParentId);
        root.setId(rootId);
        root.setText(rootOrg == null ? null : rootOrg.getString("name"));
        getTreeModel().setRoot(root);
    }

    /**
     * The children of a node are the view's rows under it, disabled ones only when they are shown.
     */
    @Override
    public void refreshNode(RefreshNodeEvent event) {
        super.refreshNode(event);
        List<QFilter> filters = new ArrayList<>();
        filters.add(getViewFilter());
        filters.add(new QFilter("parent.id", "=", event.getNodeId()));
        if (!showDisable) {
            filters.add(new QFilter("enable", "=", "1"));
        }
        DynamicObject[] rows = new HRBaseServiceHelper(treeEntity).query(
            filters.stream().filter(f -> f != null).toArray(QFilter[]::new), "longnumber asc");
        List<TreeNode> children = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            TreeNode node = new TreeNode();
            node.setParentid(String.valueOf(event.getNodeId()));
            node.setId(String.valueOf(row.getLong("org.id")));
            node.setText(row.getString("org.name"));
            children.add(node);
        }
        event.setChildNodes(children);
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        if (OP_DISABLE.equals(evt.getItemKey()) && !getSelectedRows().isEmpty()) {
            getPageCache().remove("opResult");
            FormShowParameter parameter = new FormShowParameter();
            parameter.setFormId("hbss_hrbuopconfirm");
            parameter.getOpenStyle().setShowType(ShowType.Modal);
            parameter.setCustomParam("title", ResManager.loadKDString("禁用组织", "HRBUCommonTreeList_0",
                "hrmp-hbss-formplugin", new Object[0]));
            parameter.setCustomParam("content", ResManager.loadKDString("禁用所选的%s个组织后将不能再使用，确定禁用吗？",
                "HRBUCommonTreeList_1", "hrmp-hbss-formplugin", getSelectedRows().size()));
            parameter.setCloseCallBack(new CloseCallBack(this, CONFIRM_DISABLE));
            getView().showForm(parameter);
        }
    }

    /**
     * When the disable dialog closes with its confirm marker, the selected rows are disabled.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        FormShowParameter parameter = getView().getFormShowParameter();
        if (CONFIRM_DISABLE.equals(event.getActionId()) && "confirm".equals(parameter.getCustomParam("confirm"))) {
            parameter.setCustomParam("confirm", null);
            String entity = ((AbstractListView) getView()).getEntityId();
            DynamicObject[] rows = new HRBaseServiceHelper(entity).query("id",
                new QFilter[] {new QFilter("id", "in", getSelectedRows().getPrimaryKeyValues())});
            OperationResult result = OperationServiceHelper.executeOperate("disable", entity, rows, OperateOption.create());
            getPageCache().put("opResult", result.isSuccess() ? "success" : result.getMessage());
        }
    }

    protected boolean checkUserPermission(String permItemId, String entityNumber) {
        return PermissionServiceHelper.checkPermission(Long.valueOf(RequestContext.get().getCurrUserId()),
            getView().getFormShowParameter().getCheckRightAppId(), entityNumber, permItemId);
    }

    /**
     * Whether the organization's row in the view is frozen; with showTip the user is told so.
     */
    protected boolean isFreezeTreeNode(Object nodeId, Object viewId, boolean showTip) {
        DynamicObject row = new HRBaseServiceHelper(treeEntity).queryOne("isfreeze,org.name",
            new QFilter[] {new QFilter("org.id", "=", nodeId), new QFilter("view.id", "=", viewId)});
        boolean frozen = row != null && row.getBoolean("isfreeze");
        if (frozen && showTip) {
            getView().showTipNotification(ResManager.loadKDString("“%s”已封存，不能在其下操作。", "HRBUCommonTreeList_2",
                "hrmp-hbss-formplugin", row.getString("org.name")));
        }
        return frozen;
    }

    protected void writeRemoveOpLog() {
        LOGGER.info(String.format("user %s removes %s from the view where %s", RequestContext.get().getCurrUserId(),
            Arrays.toString(getSelectedRows().getPrimaryKeyValues()), getViewFilter()));
    }

    /**
     * Takes each organization and its subordinates out of the view, caches the outcome and shows it.
     */
    protected void startJob(List<Long> orgIds, Long viewId, HROrgValidateType type) {
        DynamicObject[] viewRows = new HRBaseServiceHelper(treeEntity).query("id,org,parent",
            new QFilter[] {new QFilter("view.id", "=", viewId)});
        Set<Long> removing = new LinkedHashSet<>(orgIds);
        boolean found = true;
        while (found) {
            found = false;
            for (DynamicObject row : viewRows) {
                if (removing.contains(row.getLong("parent.id")) && removing.add(row.getLong("org.id"))) {
                    found = true;
                }
            }
        }
        DynamicObject[] removed = Arrays.stream(viewRows).filter(row -> removing.contains(row.getLong("org.id")))
            .toArray(DynamicObject[]::new);
        OperationResult result = OperationServiceHelper.executeOperate("delete", treeEntity, removed, OperateOption.create());
        String title = ResManager.loadKDString("移除组织", "HRBUCommonTreeList_3", "hrmp-hbss-formplugin", new Object[0]);
        String message = result.isSuccess() ? ResManager.loadKDString("已移除%s个组织。", "HRBUCommonTreeList_4",
            "hrmp-hbss-formplugin", removed.length) : result.getMessage();
        Map<String, Object> outcome = new HashMap<>(16);
        outcome.put("operation", type.name());
        outcome.put("success", result.isSuccess());
        outcome.put("message", message);
        outcome.put("orgIds", removing);
        getPageCache().put(OPERATION_RESULT, SerializationUtils.toJsonString(outcome));

        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hbss_hrbuopresult");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam("title", title);
        parameter.setCustomParam("message", message);
        parameter.setCustomParam("content",
            Arrays.stream(removed).map(row -> row.getString("org.name")).collect(Collectors.toList()));
        parameter.setCustomParam("hasMore", !result.isSuccess());
        parameter.setCustomParam("operateName", title);
        parameter.setCustomParam("pkNumbers", new ArrayList<>(removing));
        parameter.setCloseCallBack(new CloseCallBack(this, TASK_END));
        getView().showForm(parameter);
    }

    /**
     * Ends the job whose result dialog closed; other closes are ignored.
     */
    protected void doTaskEnd(ClosedCallBackEvent event) {
        if (TASK_END.equals(event.getActionId())) {
            getPageCache().remove(OPERATION_RESULT);
        }
    }

    /**
     * Focuses the root, then refreshes the tree and the list.
     */
    protected void updatePage() {
        getTreeListView().focusRootNode();
        getTreeListView().refresh();
    }

    /**
     * Refreshes the tree and the list.
     */
    protected void refreshPage() {
        getTreeListView().refresh();
    }
}
