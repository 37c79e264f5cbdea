/*
 * Tests the business field form and the business type tree list. The form always opens read-only
 * and keeps a preset group only for a user granted it. Saving copies a changed index into
 * t_hbss_bussinesstype. The tree shows only enabled, audited fields.
 */
package kd.hr.hbss.formplugin.web.hrbu;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import host.Host;
import host.Store;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.db.DBRoute;
import kd.bos.entity.tree.TreeNode;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.hr.hbss.HostTest;

class HRBUBusinessFieldTest extends HostTest {
    /**
     * A new field whose group custom parameter presets group 7.
     */
    private static FormView newField() {
        BillShowParameter p = new BillShowParameter();
        p.setFormId("hbss_bussinessfield");
        p.setCustomParam("group", 7L);
        return Host.open(p);
    }

    @Test
    void opensInViewStatus() {
        // A new field with no record opens in VIEW as well, not only the stored record 5 that is
        // asked for in EDIT.
        assertEquals(OperationStatus.VIEW, newField().getStatus());
        Store.put("hbss_bussinessfield", "id", 5L);
        assertEquals(OperationStatus.VIEW, bill("hbss_bussinessfield", 5L, OperationStatus.EDIT).getStatus());
    }

    @Test
    void presetGroupKeptOnlyWhenAuthorised() {
        // Group 7 exists, but with no grant the preset is dropped and the group stays empty.
        Store.put("hbss_bussinessfieldtype", "id", 7L);
        assertNull(newField().getModel().getValue("group"));
        // After this grant for user 1 on the group field and data 7, the same preset is kept.
        Store.put("perm_grant", "user", 1L, "entity", "hbss_bussinessfield", "permitem", "47156aff000000ac", "field", "group", "dataid", 7L);
        assertEquals(7L, newField().getModel().getDataEntity().getLong("group"));
    }

    @Test
    void saveCopiesIndexToBusinessTypes() throws Exception {
        DBRoute hr = new DBRoute("hr");
        // The table is emptied and refilled first, so the result does not depend on rows left in
        // the shared database.
        HRDBUtil.execute(hr, "DELETE FROM t_hbss_bussinesstype", new Object[0]);
        HRDBUtil.execute(hr, "INSERT INTO t_hbss_bussinesstype VALUES (1, 5, 0), (2, 6, 0)", new Object[0]);
        Store.put("hbss_bussinessfield", "id", 5L, "index", 1);
        FormView view = bill("hbss_bussinessfield", 5L, OperationStatus.EDIT);
        view.invokeOperation("save");
        // The first save leaves both rows at 0 although the stored index is 1; only the change to
        // 3 below is copied, and only to the row with fid 1, giving "3,0".
        assertEquals("0,0", indexes());
        view.getModel().setValue("index", 3);
        view.invokeOperation("save");
        assertEquals("3,0", indexes());
    }

    /**
     * Reads findex of every row in fid order, joined by commas; rows with 3 and 0 give "3,0".
     */
    private static String indexes() throws Exception {
        try (ResultSet rs = HRDBUtil.connection("hr").createStatement().executeQuery("SELECT findex FROM t_hbss_bussinesstype ORDER BY fid")) {
            StringBuilder sb = new StringBuilder();
            while (rs.next()) {
                sb.append(sb.length() > 0 ? "," : "").append(rs.getInt(1));
            }
            return sb.toString();
        }
    }

    @Test
    void treeListsEnabledAuditedFields() {
        // Only rows 1 to 3 should appear. Row 4 has an empty name and no number, row 5 is
        // disabled, and row 6 has status A instead of C.
        Store.put("hbss_hrbusinessfield", "id", 1L, "name", "B", "number", "2", "index", 2, "enable", "1", "status", "C");
        Store.put("hbss_hrbusinessfield", "id", 2L, "name", "A", "number", "1", "index", 2, "enable", "1", "status", "C");
        Store.put("hbss_hrbusinessfield", "id", 3L, "name", "Z", "number", "0", "index", 1, "enable", "1", "status", "C");
        Store.put("hbss_hrbusinessfield", "id", 4L, "name", "", "index", 0, "enable", "1", "status", "C");
        Store.put("hbss_hrbusinessfield", "id", 5L, "name", "D", "index", 0, "enable", "0", "status", "C");
        Store.put("hbss_hrbusinessfield", "id", 6L, "name", "S", "index", 0, "enable", "1", "status", "A");
        ListView list = list("hbss_bussinesstype");
        TreeNode root = list.getTreeListView().getTreeModel().getRoot();
        assertFalse(root.getText().isEmpty());
        // Z, with index 1, leads. Of the two with index 2, A with number 1 comes before B with
        // number 2.
        assertEquals(List.of("Z", "A", "B"), root.getChildren().stream().map(TreeNode::getText).collect(Collectors.toList()));
        for (String key : List.of("btnnew", "btnedit", "btndel", "iscontainlower")) {
            // The key is passed as the failure message, so a failing check names the control that
            // was still visible.
            assertFalse(list.isVisible(key), key);
        }
    }
}
