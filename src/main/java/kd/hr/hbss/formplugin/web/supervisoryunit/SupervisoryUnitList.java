/*
 * List page for supervisory units that adjusts the toolbar and tree after data binding, and sends
 * one toolbar operation to a separate mapping list. After binding, it reads a custom system
 * parameter from the parameter cache to decide whether baritemap1 is hidden, then expands every
 * direct child of the tree root. When the donothing_mapadminorg operation fires, it cancels that
 * operation before it runs and opens the hbss_unitmapadminorg list in a new main tab.
 */
package kd.hr.hbss.formplugin.web.supervisoryunit;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.entity.param.CustomParam;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.ShowType;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.list.ITreeListView;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

import org.apache.commons.collections.MapUtils;

/**
 * 监管单元列表插件
 */
public class SupervisoryUnitList extends HRDataBaseList {

    private static final String OP_MAP_ADMIN_ORG = "donothing_mapadminorg";
    private static final String FORM_UNIT_MAP_ADMIN_ORG = "hbss_unitmapadminorg";

    @Override
    public void afterBindData(final EventObject e) {
        super.afterBindData(e);
        String clientsType = this.getClientsType();
        // Only the exact value "0" hides the item. A missing parameter falls back to "2" in
        // getClientsType, so the item stays visible by default.
        if ("0".equals(clientsType)) {
            this.getView().setVisible(Boolean.FALSE, new String[] {"baritemap1"});
        }
        // 展开一级下所有节点
        this.expandSecondLevelNodes();
    }

    /**
     * 展开一级下的所有节点
     */
    private void expandSecondLevelNodes() {
        // Assumes the view is a list view. If there is no tree panel, or the tree has no root or
        // no children, nothing is expanded.
        IListView listView = (IListView) this.getView();
        ITreeListView treeListView = listView.getTreeListView();
        if (treeListView == null) {
            return;
        }
        TreeNode rootNode = treeListView.getTreeModel().getRoot();
        if (rootNode == null) {
            return;
        }
        List<TreeNode> children = rootNode.getChildren();
        if (children == null || children.isEmpty()) {
            return;
        }
        TreeView treeView = treeListView.getTreeView();
        // Only direct children of the root are touched, and deeper nodes keep their own state. For
        // each child, both the node's flags and the tree control are updated.
        for (TreeNode child : children) {
            child.setExpend(true);
            child.setIsOpened(true);
            treeView.expand(child.getId());
        }
    }

    /**
     * 获取扣缴端类型
     */
    private String getClientsType() {
        String systemParamKey = "SIHC_SOESS_CLIENTSTYPE";
        CustomParam customParam = new CustomParam();
        // Only this one key is requested. MapUtils.getString returns "2" when the map is null or
        // the key is absent.
        customParam.getSearchKeySet().add(systemParamKey);
        Map<String, String> systemParam =
            SystemParamServiceHelper.loadCustomParameterFromCache(customParam);
        return MapUtils.getString(systemParam, systemParamKey, "2");
    }

    @Override
    public void beforeDoOperation(final BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        if (OP_MAP_ADMIN_ORG.equals(operateKey)) {
            // Cancelling stops the platform from running the do-nothing operation itself, and the
            // plugin opens the mapping list in its place.
            args.setCancel(true);
            // 打开机构属性值映射列表
            this.openUnitMapAdminOrgList();
        }
    }

    /**
     * 打开机构属性值映射列表
     * 注意：具体映射逻辑写在{@link UnitMapAdminorgList}中
     * 
     */
    private void openUnitMapAdminOrgList() {
        ListShowParameter param = new ListShowParameter();
        // The child page id is derived from the parent's, for example parent P gives
        // P_hbss_unitmapadminorg, so each list page always opens the same child page id.
        param.setPageId(this.getView().getPageId() + "_" + FORM_UNIT_MAP_ADMIN_ORG);
        param.setFormId("bos_list");
        param.setBillFormId(FORM_UNIT_MAP_ADMIN_ORG);
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        param.setHasRight(true);
        this.getView().showForm(param);
    }
}
