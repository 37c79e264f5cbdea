// Stand-in (stubs/) for the host platform's tree part of a tree list.
package kd.bos.list;

import kd.bos.form.control.TreeView;
import kd.bos.mvc.list.TreeListModel;

public interface ITreeListView {
    TreeListModel getTreeModel();

    TreeView getTreeView();

    void refresh();

    void focusRootNode();

    void refreshTreeView();
}
