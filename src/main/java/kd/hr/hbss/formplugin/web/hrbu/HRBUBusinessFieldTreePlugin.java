/*
 * Builds the business field tree. It hides the group maintenance buttons, renames the root node,
 * and fills the root with business fields whose enable is 1 and status is C, listed as direct
 * children. Children are added here only when the root itself refreshes, so the fields sit one
 * level below it.
 */
package kd.hr.hbss.formplugin.web.hrbu;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.plugin.TemplateGroupBaseDataPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @desc: Tree plugin for business fields.
 */
public final class HRBUBusinessFieldTreePlugin extends TemplateGroupBaseDataPlugin {
    @Override
    public void initialize() {
        super.initialize();
        // Hides btnnew, btnedit, btndel and iscontainlower once, when the form starts.
        getView().setVisible(Boolean.FALSE, new String[] {"btnnew", "btnedit", "btndel", "iscontainlower"});

    }

    @Override
    public void refreshNode(RefreshNodeEvent event) {
        super.refreshNode(event);
        TreeNode node = getTreeModel().getRoot();
        // The root text is replaced on every refresh, not only the first time, with a localized
        // resource string.
        node.setText(ResManager.loadKDString("\u4e1a\u52a1\u9886\u57df", "HRBUBusinessFieldTreePlugin_0",
            "hrmp-hbss-formplugin", new Object[0]));
        String nodeId = event.getNodeId().toString();
        // Refreshing any node other than the root adds no children from this plugin.
        if (HRStringUtils.equals(nodeId, node.getId())) {
            HRBaseServiceHelper helper = new HRBaseServiceHelper("hbss_hrbusinessfield");
            DynamicObject[] queryChildNodes =
                helper.query(new QFilter[] {new QFilter("enable", "=", "1"),
                    new QFilter("status", "=", "C")}, "index asc,number asc");
            event.setChildNodes(getChildNodes(queryChildNodes, node));
        }
        // The three buttons are hidden again after every refresh, not only at start.
        getView().setVisible(Boolean.FALSE, new String[] {"btnnew", "btnedit", "btndel"});
    }

    private List<TreeNode> getChildNodes(DynamicObject[] treeNodes, TreeNode rootNode) {
        List<TreeNode> childNodes = Lists.newArrayListWithExpectedSize(treeNodes.length);
        for (int i = 0; i < treeNodes.length; i++) {
            DynamicObject obj = treeNodes[i];
            TreeNode node = new TreeNode();
            String nodeId = obj.getString("id");
            node.setParentid(rootNode.getId());
            node.setId(nodeId);
            String nodeName = obj.getString("name");
            // Rows with an empty name are dropped, so the list can be shorter than the query
            // result; for example, three rows with one blank name give two nodes.
            if (!HRStringUtils.isEmpty(nodeName)) {
                node.setText(nodeName);
                childNodes.add(node);
            }
        }
        return childNodes;
    }
}
