/*
 * Checks that the appointment type list orders its group tree by number, both on first load and
 * when a node is refreshed with its query parameters cleared. It also checks that the list hides
 * the lower-level switch and the new, edit and delete buttons.
 */
package kd.hr.hbss.formplugin.web.talent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.mvc.list.ListView;
import kd.bos.mvc.list.TreeListModel;
import kd.hr.hbss.HostTest;

class AppointTypeListTest extends HostTest {
    @Test
    void treeOrderedByNumberOnEveryRefreshAndButtonsHidden() {
        String g = "hbss_appointtypegroup";
        Store.put(g, "id", 1L, "number", "03");
        DynamicObject b = Store.put(g, "id", 2L, "number", "01");
        Store.put(g, "id", 3L, "number", "02");
        Store.put(g, "id", 4L, "number", "05", "parent", b);
        Store.put(g, "id", 5L, "number", "04", "parent", b);
        ListView v = list("hbss_appointtype");
        TreeListModel tree = v.getTreeListView().getTreeModel();
        List<TreeNode> top = tree.getRoot().getChildren();
        // Numbers 01, 02, 03 belong to ids 2, 3, 1.
        assertEquals(List.of("2", "3", "1"), top.stream().map(TreeNode::getId).toList());
        // Clearing the query parameters shows the ordering is applied again on each refresh, so
        // children 04 and 05 come back as 5, 4.
        tree.getQueryParas().clear();
        v.refreshNode(top.get(0));
        assertEquals(List.of("5", "4"), top.get(0).getChildren().stream().map(TreeNode::getId).toList());
        for (String key : List.of("iscontainlower", "btnnew", "btnedit", "btndel")) {
            assertFalse(v.isVisible(key), key);
        }
    }
}
