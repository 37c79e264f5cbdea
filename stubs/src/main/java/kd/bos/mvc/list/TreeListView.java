// Stand-in (stubs/) for the host platform's tree part of a tree list view.
package kd.bos.mvc.list;

import kd.bos.form.control.TreeView;
import kd.bos.list.ITreeListView;

public class TreeListView implements ITreeListView {
    private final ListView list;
    private final TreeListModel treeModel = new TreeListModel();
    private final TreeView treeView;

    TreeListView(ListView list) {
        this.list = list;
        this.treeView = new TreeView("treeview", list);
    }

    @Override
    public TreeListModel getTreeModel() {
        return treeModel;
    }

    @Override
    public TreeView getTreeView() {
        return treeView;
    }

    /** Reloads the tree from its root, then the list. */
    @Override
    public void refresh() {
        refreshTreeView();
        list.refresh();
    }

    @Override
    public void focusRootNode() {
        treeModel.setCurrentNodeId(treeModel.getRoot().getId());
    }

    @Override
    public void refreshTreeView() {
        list.refreshNode(treeModel.getRoot());
    }
}
