/*
 * Checks the supervisory unit list, its import plug-in and the unit-to-admin-org mapping list
 * through the host's store and list views. Units are seeded with numbers out of key order, so
 * sorting by number shows in both the tree and the rows.
 */
package kd.hr.hbss.formplugin.web.supervisoryunit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.mvc.list.TreeListView;
import kd.hr.hbss.HostTest;
import kd.hr.impt.common.plugin.AfterInitContextArgs;

class SupervisoryUnitTest extends HostTest {
    private static final String U = "hbss_supervisoryunit";

    /**
     * Unit 3 (00) sits under unit 1 (02), and unit 2 (01) is a second root, so number order
     * reverses key order.
     */
    private static ListView units() {
        DynamicObject b = Store.put(U, "id", 1L, "number", "02");
        Store.put(U, "id", 2L, "number", "01");
        Store.put(U, "id", 3L, "number", "00", "parent", b);
        return list(U);
    }

    @Test
    void importTurnsOffCodeRule() {
        AfterInitContextArgs args = new AfterInitContextArgs();
        new SupervisoryUnitImportPlugin().afterInitContext(args);
        assertTrue(args.isDisableAutoGenCodeRule());
    }

    @Test
    void mapItemFollowsClientsTypeAndRootChildrenExpand() {
        ListView v = units();
        assertTrue(v.isVisible("baritemap1"));
        TreeListView t = v.getTreeListView();
        // Top nodes come in number order, 01 then 02, and are all expanded and opened.
        assertEquals(List.of("2", "1"), t.getTreeView().getExpanded());
        assertTrue(t.getTreeModel().getRoot().getChildren().stream().allMatch(n -> n.isExpend() && n.isOpened()));
        // The map button follows this system property: shown at first, hidden for 0, shown again
        // for 1.
        System.setProperty("SIHC_SOESS_CLIENTSTYPE", "0");
        assertFalse(list(U).isVisible("baritemap1"));
        System.setProperty("SIHC_SOESS_CLIENTSTYPE", "1");
        assertTrue(list(U).isVisible("baritemap1"));
    }

    @Test
    void mapAdminOrgOpensMappingListInNewTab() {
        ListView v = units();
        // The operation returns null and opens the mapping list as a new main tab.
        assertNull(v.invokeOperation("donothing_mapadminorg"));
        FormShowParameter p = v.getShownForms().get(0);
        assertEquals(ShowType.MainNewTabPage, p.getOpenStyle().getShowType());
        assertEquals("hbss_unitmapadminorg", ((ListShowParameter) p).getBillFormId());
        assertNotNull(v.lastShown());
    }

    @Test
    void treeAndListOrderedByNumber() {
        ListView v = units();
        assertEquals(List.of("2", "1"), v.getTreeListView().getTreeModel().getRoot().getChildren().stream().map(TreeNode::getId).toList());
        // Rows are ordered by number as well: 00, 01, 02.
        assertEquals(List.of(3L, 2L, 1L), v.getRows().stream().map(DynamicObject::getPkValue).toList());
    }

    @Test
    void autoMapAsksThenRunsOnceAndReports() {
        ListView v = list("hbss_unitmapadminorg");
        String op = "donothing_automapadminorg";
        // Automatic mapping waits for confirmation, and Cancel does nothing.
        assertNull(v.invokeOperation(op));
        v.answerConfirm(MessageBoxResult.Cancel);
        assertTrue(v.getNotifications().isEmpty());
        v.invokeOperation(op);
        // A record added before OK shows up afterwards, so the list is reloaded once the run ends.
        // OK also leaves no pending confirmation and exactly one success notification.
        Store.put("hbss_unitmapadminorg", "id", 1L);
        v.answerConfirm(MessageBoxResult.OK);
        assertNull(v.getConfirmMessage());
        assertEquals(1, v.getNotifications().size());
        assertTrue(v.getNotifications().get(0).startsWith("success: "));
        assertEquals(1, v.getRows().size());
    }
}
