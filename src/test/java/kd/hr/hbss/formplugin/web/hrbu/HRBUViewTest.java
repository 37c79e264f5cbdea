/*
 * Covers the view catalogue list, the tree list of one view's members and the edit form for a
 * member, reusing data(), grant, pks, pick and last from HRBUQueryTest. viewList opens view 5,
 * whose catalogue row has syncstrategy "1"; several tests set it to "0" to show that editing
 * controls are then hidden or locked. Units outside a view reach it through import lookups, and
 * edits move members between parents within the same view.
 */
package kd.hr.hbss.formplugin.web.hrbu;

import static kd.hr.hbss.formplugin.web.hrbu.HRBUQueryTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import host.Host;
import host.Store;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.field.OrgEdit;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.list.ListView;
import kd.hr.hbss.HostTest;

class HRBUViewTest extends HostTest {
    /**
     * HRBUCAId 5 selects the view seeded with syncstrategy "1" and caption "Mine".
     */
    private static ListView viewList() {
        ListShowParameter p = new ListShowParameter();
        p.setBillFormId("hbss_hrbuviewlist");
        p.setCustomParam("HRBUCAId", 5L);
        return Host.open(p);
    }

    /**
     * Seeds four catalogue rows: 5 is preset, 11 is current, 6 is current but disabled with an
     * empty userdefinename, and 7 is preset but not current.
     */
    private static ListView caList() {
        data();
        Store.get("hbss_hrbuca", 5L).set("issyspreset", true);
        Store.put("hbss_hrbuca", "id", 11L, "fname", "HR", "iscurrentversion", "1");
        Store.put("hbss_hrbuca", "id", 6L, "name", "N6", "fname", "G", "userdefinename", "", "iscurrentversion", "1", "enable", "0");
        Store.put("hbss_hrbuca", "id", 7L, "name", "N7", "fname", "O", "issyspreset", true, "iscurrentversion", "0");
        return list("hbss_hrbuca");
    }

    @Test
    void caListShowsCurrentViewsByOwnName() {
        // Row 5 shows its userdefinename Mine, and 6, whose userdefinename is empty, shows fname
        // G. Row 7, which is not current, and row 11 are left out.
        assertEquals(List.of("Mine", "G"), caList().getRows().stream().map(r -> r.getString("name")).collect(Collectors.toList()));
        ListShowParameter p = new ListShowParameter();
        p.setBillFormId("hbss_hrbuca");
        p.setLookUp(true);
        // In lookup mode all four rows come back in stored order.
        assertEquals(List.of(5L, 11L, 6L, 7L), pks(Host.open(p)));
    }

    @Test
    void caListRefusesPresetOnEnableDisable() {
        ListView list = caList();
        list.select(6L, 5L, 7L);
        // Disable returns null with a tip that names preset N5 but not the non-current N7.
        assertNull(list.invokeOperation("dodisable"));
        assertTrue(last(list).startsWith("tip: ") && last(list).contains("N5") && !last(list).contains("N7"));
        list.select(6L);
        assertTrue(list.invokeOperation("doenable").isSuccess());
        assertEquals("1", Store.get("hbss_hrbuca", 6L).getString("enable"));
    }

    @Test
    void caListOpensViewList() {
        ListView list = caList();
        list.select(5L);
        list.invokeOperation("donothing");
        ListView views = list.lastShown();
        FormShowParameter p = views.getFormShowParameter();
        // The view list opens as bos_templatetreelist with the view's id, and its own name Mine
        // serves as both the caption and the caption param.
        assertEquals("5 Mine Mine bos_templatetreelist", p.getCustomParam("HRBUCAId") + " " + p.getCaption() + " " + p.getCustomParam("caption") + " " + p.getFormId());
        assertEquals(List.of(51L, 52L, 53L), pks(views));
    }

    @Test
    void viewExtEditFillsAndLocks() {
        data();
        Object g = grant("4715a0df000000ac", "hbss_hrbuca");
        ListView list = viewList();
        list.focusNode("1001");
        // Member 52 is A in view 5, opened through its name link.
        list.clickHyperLink("org.name", 52L);
        BillView ext = list.lastShown();
        DynamicObject d = ext.getModel().getDataEntity();
        // The form fills from the structure: unit 1001, description dA, parent 1000 and view
        // number v5.
        assertEquals("1001 dA 1000 v5", d.getLong("name") + " " + d.getString("description") + " " + d.getLong("parentorg") + " " + d.getString("viewnumber"));
        // The parent field is bound to view v5, and its caption ends with the view's name.
        assertEquals("v5", ((OrgProp) ext.getModel().getProperty("parentorg")).getOrgFunc());
        assertTrue(((OrgEdit) ext.getControl("parentorg")).getCaption().getLocaleValue().endsWith("Mine"));
        assertEquals(BillOperationStatus.EDIT, ext.getBillStatus());
        // Under the edit grant, name and description are locked while the parent stays editable
        // and the update button shows.
        assertFalse(ext.isEnabled("name") || ext.isEnabled("description") || ext.isVisible("viewpanelap"));
        assertTrue(ext.isEnabled("parentorg") && ext.isVisible("btnupdate"));
        ext.getModel().setValue("parentorg", 1005L);
        // Moving A under E resets the tree focus from 1001 to root. Once E is refreshed it shows A
        // beneath it, and the list order follows the move.
        assertTrue(ext.invokeOperation("doupdate").isSuccess());
        assertEquals("1000", list.getTreeListView().getTreeModel().getCurrentNodeId());
        TreeNode e = list.getTreeListView().getTreeModel().getRoot().getChildren().get(0);
        list.refreshNode(e);
        assertEquals("1005 [1001]", e.getId() + " " + e.getChildren().stream().map(TreeNode::getId).collect(Collectors.toList()));
        assertEquals(List.of(51L, 53L, 52L), pks(list));
        assertFalse(ext.getModel().getDataChanged());
        Store.remove("perm_grant", g);
        // Without the grant, update returns null with an error. Reopening then gives view mode,
        // showing the view panel instead of the edit panel.
        assertNull(ext.invokeOperation("doupdate"));
        assertTrue(last(ext).startsWith("error: "));
        list.clickHyperLink("org.name", 52L);
        ext = list.lastShown();
        assertEquals(BillOperationStatus.VIEW, ext.getBillStatus());
        assertTrue(ext.isVisible("viewpanelap"));
        assertFalse(ext.isVisible("editpanelap") || ext.isEnabled("description"));
        grant("4715a0df000000ac", "hbss_hrbuca");
        list.clickHyperLink("org.name", 51L);
        // Root's parent stays locked even with the grant.
        assertFalse(((BillView) list.lastShown()).isEnabled("parentorg"));
        // With syncstrategy "0", A's parent is locked and the update button is hidden despite the
        // grant.
        Store.get("hbss_hrbuca", 5L).set("syncstrategy", "0");
        list.clickHyperLink("org.name", 52L);
        ext = list.lastShown();
        assertFalse(ext.isEnabled("parentorg") || ext.isVisible("btnupdate"));
    }

    @Test
    void viewExtLookupsOfferViewOrgs() {
        data();
        ListView list = viewList();
        list.clickHyperLink("org.name", 52L);
        BillView ext = list.lastShown();
        ((OrgEdit) ext.getControl("name")).click();
        ListView lookup = ext.lastShown();
        // The name lookup receives the view id as the string "5" and offers the enabled units
        // outside view 5, which are B and C.
        assertEquals("5", lookup.getFormShowParameter().getCustomParam("orgFuncId"));
        assertEquals(List.of(1002L, 1003L), pks(lookup));
        ((OrgEdit) ext.getControl("parentorg")).click();
        // The parent lookup offers view 5's members other than A itself, which are 1000 and 1005.
        assertEquals(List.of(1000L, 1005L), pks(ext.lastShown()));
    }

    @Test
    void viewListSetup() {
        data();
        ListView list = viewList();
        TreeNode root = list.getTreeListView().getTreeModel().getRoot();
        assertEquals("Root [1001, 1005]", root.getText() + " " + root.getChildren().stream().map(TreeNode::getId).collect(Collectors.toList()));
        assertEquals(List.of(51L, 52L, 53L), pks(list));
        ListColumn parent = (ListColumn) list.getColumns().get(2);
        // Column 2 is shown and captioned with the view's name, while column 3 is hidden.
        assertTrue(parent.getCaption().getLocaleValue().endsWith("Mine") && parent.getVisible() == 1);
        assertEquals(0, ((ListColumn) list.getColumns().get(3)).getVisible());
        assertNotNull(list.getControlMetadata("searchap"));
        assertTrue(list.isVisible("new"));
        list.focusNode("1005");
        list.invokeOperation("new");
        FormShowParameter p = list.getShownForms().get(0);
        // new passes both the focused node and the view id.
        assertEquals("1005 5", p.getCustomParam("parent") + " " + p.getCustomParam("HRBUCAId"));
        // With syncstrategy "0", all seven editing buttons disappear.
        Store.get("hbss_hrbuca", 5L).set("syncstrategy", "0");
        list = viewList();
        for (String key : List.of("new", "dodelete", "doenable", "dodisable", "dobatchsave", "freeze", "unfreeze")) {
            assertFalse(list.isVisible(key), key);
        }
    }

    @Test
    void viewImportRefusesSameLevelNameClash() {
        data();
        grant("350Z814BH+9L", "hbss_hrbuca");
        ListView list = viewList();
        list.itemClick("dobatchsave");
        ListView lookup = list.lastShown();
        // Import uses the hbss_hrbulist lookup, which offers only B, the one view 11 unit not yet
        // in view 5.
        assertEquals("hbss_hrbulist", lookup.getBillFormId());
        assertEquals(List.of(1002L), pks(lookup));
        pick(lookup, 1002L);
        // B would join root beside E, which is also named B, so the import fails and saves
        // nothing.
        assertTrue(last(list).startsWith("error: "));
        assertTrue(Store.all("hbss_hrbuviewext").isEmpty());
        // Marking E with fisadministrative lets the same import through.
        Store.get("bos_org", 1005L).set("fisadministrative", true);
        list.itemClick("dobatchsave");
        pick(list.lastShown(), 1002L);
        assertTrue(last(list).startsWith("success: "));
        DynamicObject ext = Store.all("hbss_hrbuviewext").get(0);
        // The new member keeps B's name and gets root 1000 as its parent in view v5.
        assertEquals("B 1000 v5", ext.getString("name.name") + " " + ext.getLong("parentorg") + " " + ext.getString("viewnumber"));
        assertEquals("[1001, 1002, 1005]", list.getTreeListView().getTreeModel().getRoot().getChildren().stream().map(TreeNode::getId).collect(Collectors.toList()).toString());
        list.itemClick("dobatchsave");
        // B is now a member, so nothing is left to offer.
        assertTrue(pks(list.lastShown()).isEmpty());
    }

    @Test
    void viewRemoveAndLink() {
        data();
        grant("0=KX5+RLFFVN", "hbss_hrbuca");
        ListView list = viewList();
        list.select(51L, 52L);
        list.itemClick("dodelete");
        list.answerConfirm(MessageBoxResult.Yes);
        // Having Root in the selection fails the removal with an error that names Root.
        assertTrue(last(list).startsWith("error: ") && last(list).contains("Root"));
        list.select(52L);
        list.itemClick("dodelete");
        assertNotNull(list.getConfirmMessage());
        list.answerConfirm(MessageBoxResult.Yes);
        assertEquals(List.of(11L, 13L, 12L, 51L, 53L), Store.all("bos_org_structure").stream().map(s -> s.getLong("id")).collect(Collectors.toList()));
        assertEquals("hbss_hrbuopresult", list.getShownForms().get(0).getFormId());
        list.clickHyperLink("org.name", 53L);
        FormShowParameter p = list.getShownForms().get(1);
        // The second shown form opens member 53 in view mode, captioned with the view name and
        // carrying the structure id.
        assertEquals("hbss_hrbuviewext Mine Mine 53 VIEW", p.getFormId() + " " + p.getCaption() + " " + p.getCustomParam("parentorg_identify") + " " + p.getCustomParam("bosorgstructure") + " " + p.getStatus());
    }
}
