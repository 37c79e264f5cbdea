/*
 * Drives the HR business-unit query list, its unit edit form and its confirm and result dialogs
 * against an in-memory store seeded by data(). Each test seeds rows, opens a list or form, clicks
 * or invokes an operation, then checks shown forms, notifications, tree nodes and stored rows.
 * Actions guarded by a grant row are checked both when clicked and when a confirm is answered. The
 * host.xk system property switches the list and edit form to a second layout.
 */
package kd.hr.hbss.formplugin.web.hrbu;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import org.junit.jupiter.api.Test;

import host.Host;
import host.Store;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Html;
import kd.bos.form.control.Label;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListColumn;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.hbss.HostTest;

class HRBUQueryTest extends HostTest {
    /** HR view 11: Root > A > B; view 5 (syncstrategy 1): Root > A, Root > E (named B); C, E enabled outside view 11, D disabled. */
    static void data() {
        // View 5 also gets an hbss_hrbuca row with the same id, and its userdefinename "Mine" is
        // the caption the view tests expect.
        DynamicObject v11 = Store.put("bos_org_biz", "id", 11L, "number", "11", "fname", "HR");
        DynamicObject v5 = Store.put("bos_org_biz", "id", 5L, "number", "v5", "fname", "F", "userdefinename", "Mine");
        Store.put("hbss_hrbuca", "id", 5L, "name", "N5", "fname", "F", "userdefinename", "Mine", "syncstrategy", "1", "iscurrentversion", "1");
        // E reuses the name B, so a search for B in view 11 must land on 1002, and importing 1002
        // into view 5 meets a same-level clash with 1005.
        DynamicObject r = org(1000L, "Root", "1"), b = org(1002L, "B", "1"), a = org(1001L, "A", "1"), e = org(1005L, "B", "1");
        org(1003L, "C", "1");
        // D is disabled and has fishr "0", and none of the lookups checked here offers it.
        org(1004L, "D", "0").set("fishr", "0");
        // Structures are stored with B before A, and the removal tests compare the remaining ids
        // in this stored order.
        st(11L, v11, r, null, "Root1000");
        st(13L, v11, b, a, "Root1000!A1001!B1002");
        st(12L, v11, a, r, "Root1000!A1001");
        st(51L, v5, r, null, "Root1000");
        st(53L, v5, e, r, "Root1000!B1005");
        st(52L, v5, a, r, "Root1000!A1001");
    }

    /**
     * A unit's number is name+id and its description is "d"+name, so A gets A1001 and dA.
     */
    private static DynamicObject org(long id, String name, String enable) {
        return Store.put("bos_org", "id", id, "name", name, "number", name + id, "fcomment", "d" + name, "enable", enable, "fishr", "1");
    }

    private static void st(long id, DynamicObject view, DynamicObject org, DynamicObject parent, String longNumber) {
        Store.put("bos_org_structure", "id", id, "view", view, "org", org, "parent", parent, "enable", "1", "isfreeze", "0", "longnumber", longNumber);
    }

    /**
     * The returned pk lets a test remove the grant partway through a flow.
     */
    static Object grant(String permItem, String entity) {
        return Store.put("perm_grant", "user", 1L, "entity", entity, "permitem", permItem).getPkValue();
    }

    static List<Long> pks(ListView list) {
        return list.getRows().stream().map(r -> r.getLong("id")).collect(Collectors.toList());
    }

    /**
     * The rows go back to the parent, which runs its import on return, and only then is the lookup
     * closed.
     */
    static void pick(ListView lookup, Object... ids) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (Object id : ids) {
            rows.add(new ListSelectedRow(id));
        }
        lookup.returnDataToParent(rows);
        lookup.close();
    }

    /**
     * An empty string instead of an exception keeps the startsWith checks simple.
     */
    static String last(FormView view) {
        List<String> n = view.getNotifications();
        return n.isEmpty() ? "" : n.get(n.size() - 1);
    }

    /**
     * The key "bosorg" loads an existing unit, while "parent" prefills the parent of a new one.
     */
    private static FormView ext(OperationStatus status, String key, long id) {
        BillShowParameter p = new BillShowParameter();
        p.setFormId("hbss_hrbuext");
        p.setStatus(status);
        p.setCustomParam(key, id);
        return Host.open(p);
    }

    /**
     * The params alternate key and value, so an odd count fails on params[i + 1]. The "r" cached
     * on the parent is later expected in the dialog's own cache.
     */
    private static FormView dialog(String formId, Object... params) {
        FormView parent = form("plain");
        parent.getPageCache().put("operationresult", "r");
        FormShowParameter p = new FormShowParameter();
        p.setFormId(formId);
        for (int i = 0; i < params.length; i += 2) {
            p.setCustomParam((String) params[i], params[i + 1]);
        }
        parent.showForm(p);
        return parent.lastShown();
    }

    @Test
    void extEditFillsFromOrg() {
        data();
        Store.put("bos_org_pattern", "id", 4L);
        DynamicObject a = Store.get("bos_org", 1001L);
        a.set("country", Store.put("bd_country", "id", 86L));
        a.set("simplename", "a");
        FormView view = ext(OperationStatus.EDIT, "bosorg", 1001L);
        DynamicObject d = view.getModel().getDataEntity();
        // Traced for A: name A, number A1001, simplename a, description dA from fcomment, country
        // 86, the only stored pattern 4, and parent 1000 from structure 12 in view 11.
        assertEquals("A|A1001|a|dA|86|4|1000", String.join("|", d.getString("name"), d.getString("number"), d.getString("simplename"),
            d.getString("description"), d.getString("country.id"), d.getString("orgpattern.id"), d.getString("parentorg.id")));
        assertFalse(view.isVisible("orgpattern"));
        assertTrue(view.isEnabled("number"));
        // Filling the form on open must not count as a change.
        assertFalse(view.getModel().getDataChanged());
        view = ext(OperationStatus.VIEW, "bosorg", 1000L);
        for (String key : List.of("number", "name", "parentorg", "simplename")) {
            assertFalse(view.isEnabled(key), key);
        }
        assertEquals(1002L, ext(OperationStatus.ADDNEW, "parent", 1002L).getModel().getDataEntity().getLong("parentorg"));
        // Under host.xk the same request ignores parent 1002 and pins the parent to root 1000,
        // hiding that field. It also shows the pattern field, whose filter rejects pattern 4.
        System.setProperty("host.xk", "true");
        view = ext(OperationStatus.ADDNEW, "parent", 1002L);
        assertEquals(1000L, view.getModel().getDataEntity().getLong("parentorg"));
        assertFalse(view.isVisible("parentorg"));
        assertTrue(view.isVisible("orgpattern"));
        assertFalse(((BasedataEdit) view.getControl("orgpattern")).getQFilter().test(Store.get("bos_org_pattern", 4L)));
    }

    @Test
    void extEditSavesOrgAndRefreshesTree() {
        data();
        grant("47156aff000000ac", "hbss_hrbuquery");
        ListView list = list("hbss_hrbuquery");
        list.itemClick("new");
        FormView ext = list.lastShown();
        ext.getModel().setValue("name", "N");
        ext.getModel().setValue("number", "B1002");
        // A duplicate number makes the save return null, names B1002 in the error, and adds no org
        // to the six seeded ones.
        assertNull(ext.invokeOperation("save"));
        assertTrue(last(ext).startsWith("error: ") && last(ext).contains("B1002"), last(ext));
        assertEquals(6, Store.all("bos_org").size());
        ext.getModel().setValue("number", "A0");
        assertTrue(ext.invokeOperation("save").isSuccess());
        // Index 6 is the org just saved, which comes after the six seeded ones.
        DynamicObject n = Store.all("bos_org").get(6);
        assertEquals("A0 1", n.getString("number") + " " + n.getString("enable"));
        // The save refreshes the tree and the list without a manual refresh.
        assertTrue(list.getTreeListView().getTreeModel().getRoot().getChildren().stream().anyMatch(c -> "N".equals(c.getText())));
        assertEquals(List.of(1000L, n.getLong("id"), 1001L, 1002L), pks(list));
    }

    @Test
    void confirmDialogMarksParent() {
        FormView dlg = dialog("hbss_hrbuopconfirm", "title", "T", "content", "<b>c</b>");
        assertEquals("T", ((Label) dlg.getControl("ftitle")).getText());
        assertEquals("<b>c</b>", ((Html) dlg.getControl("fcontent")).getConent());
        // donothing closes the dialog and sets confirm = "confirm" on the parent's show parameter.
        // disableAsksThenDisables confirms the same way.
        dlg.invokeOperation("donothing");
        assertTrue(dlg.isClosed());
        assertEquals("confirm", dlg.getParentView().getFormShowParameter().getCustomParam("confirm"));
    }

    @Test
    void resultDialogShowsListAndMore() {
        FormView dlg = dialog("hbss_hrbuopresult", "title", "T", "message", "M", "content", List.of("a", "b", "c"), "hasMore", true, "operateName", "op");
        assertEquals("T", ((Label) dlg.getControl("ftitle")).getText());
        assertEquals("M", ((Label) dlg.getControl("fmessage")).getText());
        // Content items are joined with <br>, and hasMore true shows the more button.
        assertEquals("a<br>b<br>c", ((Html) dlg.getControl("fcontent")).getConent());
        assertTrue(dlg.isVisible("btnmore"));
        dlg.click("btnmore");
        FormShowParameter more = dlg.getShownForms().get(0);
        assertEquals("ide_showoperationresult", more.getFormId());
        assertEquals("op", more.getCustomParam("operateName"));
        assertEquals("r", dlg.getPageCache().get("operationresult"));
        // An empty content list without hasMore keeps the more button hidden.
        assertFalse(dialog("hbss_hrbuopresult", "content", List.of()).isVisible("btnmore"));
    }

    @Test
    void treeListOfHrView() {
        data();
        ListView list = list("hbss_hrbuquery");
        TreeNode root = list.getTreeListView().getTreeModel().getRoot();
        // Only view 11 shapes the tree: root 1000 has the single child A, and E, which is a root
        // child only in view 5, is absent.
        assertEquals("1000 Root [1001]", root.getId() + " " + root.getText() + " " + root.getChildren().stream().map(TreeNode::getId).collect(Collectors.toList()));
        assertEquals(List.of(1000L, 1001L, 1002L), pks(list));
        // Column 2 is hidden by default and shown under host.xk, where column 3 is hidden instead.
        assertEquals(0, ((ListColumn) list.getColumns().get(2)).getVisible());
        assertTrue(list.isVisible("freeze"));
        assertNotNull(list.getControlMetadata("searchap"));
        // Search moves the tree focus to the match, and new then passes the focused node as the
        // parent.
        list.search("B");
        assertEquals("1002", list.getTreeListView().getTreeModel().getCurrentNodeId());
        list.invokeOperation("new");
        assertEquals("1002", list.getShownForms().get(0).getCustomParam("parent"));
        list.select(1001L);
        assertEquals("A", list.getSelectedRows().get(0).getName());
        System.setProperty("host.xk", "true");
        list = list("hbss_hrbuquery");
        assertFalse(list.isVisible("freeze") || list.isVisible("unfreeze"));
        assertEquals(1, ((ListColumn) list.getColumns().get(2)).getVisible());
        assertEquals(0, ((ListColumn) list.getColumns().get(3)).getVisible());
        // Under host.xk, new gets parent 1000 even with A focused, matching the edit form under
        // that property.
        list.focusNode("1001");
        list.invokeOperation("new");
        assertEquals("1000", list.getShownForms().get(0).getCustomParam("parent"));
    }

    @Test
    void importAddsPickedUnitsUnderNode() {
        data();
        grant("0A3C+Y9O0ANY", "hbss_hrbuquery");
        ListView list = list("hbss_hrbuquery");
        list.focusNode("1001");
        list.itemClick("dobatchsave");
        ListView lookup = list.lastShown();
        // These are the enabled units outside view 11: E and C, but not disabled D, nor Root, A or
        // B.
        assertEquals(List.of(1005L, 1003L), pks(lookup));
        pick(lookup, 1003L);
        assertTrue(last(list).startsWith("success: "));
        DynamicObject ext = Store.all("hbss_hrbuviewext").get(0);
        // C keeps its name and description dC, and it takes the focused 1001 as parent and 11 as
        // view number.
        assertEquals("C 1001 11 dC", ext.getString("name.name") + " " + ext.getLong("parentorg") + " " + ext.getString("viewnumber") + " " + ext.getString("description"));
        TreeNode a = list.getTreeListView().getTreeModel().getRoot().getChildren().get(0);
        // Refreshing A loads its children, which are now C beside B.
        list.refreshNode(a);
        assertEquals("1002 1003", a.getChildren().stream().map(TreeNode::getId).collect(Collectors.joining(" ")));
        assertEquals(List.of(1000L, 1001L, 1002L, 1003L), pks(list));
        list.itemClick("dobatchsave");
        // C is in the view now, so only E is offered.
        assertEquals(List.of(1005L), pks(list.lastShown()));
    }

    @Test
    void importOverThousandSavesGoodChunks() {
        data();
        grant("0A3C+Y9O0ANY", "hbss_hrbuquery");
        LongStream.range(5000, 7001).filter(i -> i != 6500).forEach(i -> Store.put("bos_org", "id", i, "name", "O" + i, "enable", "1"));
        ListView list = list("hbss_hrbuquery");
        list.itemClick("dobatchsave");
        pick(list.lastShown(), LongStream.range(5000, 7001).boxed().toArray());
        assertTrue(last(list).startsWith("error: "));
        // The 1001 saved rows fit chunks of 1000: 5000-5999 save, the chunk holding the missing
        // 6500 fails as a whole, and the lone 7000 saves. The one failure still yields an error.
        assertEquals(1001, Store.all("hbss_hrbuviewext").size());
    }

    @Test
    void removeTakesOrgAndSubordinatesOut() {
        data();
        grant("0=KX5+RLFFVN", "hbss_hrbuquery");
        ListView list = list("hbss_hrbuquery");
        list.select(1001L);
        list.itemClick("dodelete");
        assertNotNull(list.getConfirmMessage());
        // Yes removes A and its subordinate B (structures 12 and 13) from view 11 only, and the
        // result lists B before A.
        list.answerConfirm(MessageBoxResult.Yes);
        FormView result = list.lastShown();
        assertEquals("B<br>A", ((Html) result.getControl("fcontent")).getConent());
        assertFalse(result.isVisible("btnmore"));
        assertEquals(List.of(11L, 51L, 53L, 52L), Store.all("bos_org_structure").stream().map(s -> s.getLong("id")).collect(Collectors.toList()));
        // The result is cached on the list while its dialog is open and cleared when the dialog
        // closes.
        assertNotNull(list.getPageCache().get("operationresult"));
        result.close();
        assertNull(list.getPageCache().get("operationresult"));
        assertEquals(List.of(1000L), pks(list));
    }

    @Test
    void removeRefusesTooManyAndRoot() {
        data();
        grant("0=KX5+RLFFVN", "hbss_hrbuquery");
        ListView list = list("hbss_hrbuquery");
        // The 101 ids, none of which exist, are refused with a tip before any confirm, so the
        // count alone triggers the limit.
        list.select(LongStream.range(0, 101).boxed().toArray());
        list.itemClick("dodelete");
        assertTrue(last(list).startsWith("tip: "));
        assertNull(list.getConfirmMessage());
        // With Root selected, the whole removal fails after the confirm. The error names Root, A
        // stays too, all six structures remain and no result opens.
        list.select(1001L, 1000L);
        list.itemClick("dodelete");
        list.answerConfirm(MessageBoxResult.Yes);
        assertTrue(last(list).startsWith("error: ") && last(list).contains("Root"));
        assertEquals(6, Store.all("bos_org_structure").size());
        assertTrue(list.getShownForms().isEmpty());
    }

    @Test
    void actionsRefusedWithoutPermission() {
        data();
        ListView list = list("hbss_hrbuquery");
        list.select(1001L);
        // Without grants, each action is refused with an error and opens neither a form nor a
        // confirm.
        List.of("dobatchsave", "dodelete", "new").forEach(list::itemClick);
        assertEquals(3, list.getNotifications().stream().filter(n -> n.startsWith("error: ")).count());
        assertTrue(list.getShownForms().isEmpty());
        assertNull(list.getConfirmMessage());
        Object g = grant("0=KX5+RLFFVN", "hbss_hrbuquery");
        // The grant exists at click time, so the confirm opens. It is gone at answer time, so the
        // answer is refused and removes nothing.
        list.itemClick("dodelete");
        Store.remove("perm_grant", g);
        list.answerConfirm(MessageBoxResult.Yes);
        assertEquals(4, list.getNotifications().stream().filter(n -> n.startsWith("error: ")).count());
        assertEquals(6, Store.all("bos_org_structure").size());
    }

    @Test
    void newAndLinkOpenExtEdit() {
        data();
        grant("47156aff000000ac", "hbss_hrbuquery");
        ListView list = list("hbss_hrbuquery");
        list.focusNode("1001");
        list.itemClick("new");
        FormView ext = list.lastShown();
        assertEquals(OperationStatus.ADDNEW, ext.getStatus());
        assertEquals(1001L, ext.getModel().getDataEntity().getLong("parentorg"));
        // With A's structure in view 11 frozen, new leaves the parent empty instead of proposing
        // A.
        Store.get("bos_org_structure", 12L).set("isfreeze", "1");
        list.itemClick("new");
        assertNull(((FormView) list.lastShown()).getModel().getValue("parentorg"));
        // Without the edit grant, the link opens B read-only; with the grant, it opens B in edit
        // mode.
        list.clickHyperLink("name", 1002L);
        assertEquals(OperationStatus.VIEW, ((FormView) list.lastShown()).getStatus());
        grant("4715a0df000000ac", "hbss_hrbuquery");
        list.clickHyperLink("name", 1002L);
        ext = list.lastShown();
        assertEquals(OperationStatus.EDIT, ext.getStatus());
        assertEquals("B", ext.getModel().getDataEntity().getString("name"));
    }

    @Test
    void disableAsksThenDisables() {
        data();
        ListView list = list("hbss_hrbuquery");
        list.select(1002L);
        // With no grant at all, disable asks through the confirm dialog rather than a message box.
        list.itemClick("dodisable");
        FormView dlg = list.lastShown();
        assertEquals("hbss_hrbuopconfirm", dlg.getFormShowParameter().getFormId());
        // Closing the dialog without confirming reports an error and leaves B enabled.
        dlg.close();
        assertTrue(last(list).startsWith("error: "));
        assertEquals("1", Store.get("bos_org", 1002L).getString("enable"));
        // Confirming with donothing this time disables B and reports success.
        list.itemClick("dodisable");
        ((FormView) list.lastShown()).invokeOperation("donothing");
        assertTrue(last(list).startsWith("success: "));
        assertEquals("0", Store.get("bos_org", 1002L).getString("enable"));
    }
}
