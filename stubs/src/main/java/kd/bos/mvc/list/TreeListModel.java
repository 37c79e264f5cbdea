// Stand-in (stubs/) for the host platform's tree model: the root, the focused node and the tree query parameters.
package kd.bos.mvc.list;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.tree.TreeNode;

public class TreeListModel {
    private final Map<String, Object> queryParas = new HashMap<>();
    private TreeNode root = new TreeNode(null, "0", "");
    private Object currentNodeId = "0";

    public TreeNode getRoot() {
        return root;
    }

    /** Sets the root and focuses it. */
    public void setRoot(TreeNode root) {
        this.root = root;
        this.currentNodeId = root.getId();
    }

    public Object getCurrentNodeId() {
        return currentNodeId;
    }

    public void setCurrentNodeId(Object currentNodeId) {
        this.currentNodeId = currentNodeId;
    }

    public Map<String, Object> getQueryParas() {
        return queryParas;
    }
}
