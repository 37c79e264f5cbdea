/*
 * Exercises the performance level bill and the level-to-grade mapping pages it opens as child
 * forms, through the host's in-memory store and form views. The helper child opens one parent bill
 * per test and then shows a mapping page under it. It passes the parent's page id, so the child
 * can read the parent's level names and rule map rows. Parent and children share state through the
 * parent's page cache, whose JSON sets and counters the tests read back, and through the parent
 * model's changetype field.
 */
package kd.hr.hbss.formplugin.web.perflevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import host.Host;
import host.Store;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.hbss.HostTest;

class PerfLevelTest extends HostTest {
    /**
     * Notification expected when a grade level is entered on a row while an earlier row still has
     * none.
     */
    private static final String ORDER = "tip: 请按顺序填写。";
    /**
     * Opened lazily by the first child call. JUnit makes a new instance for each test method, so
     * every test starts with a fresh parent.
     */
    private FormView parent;

    /**
     * Pairs alternate field name and value, so an odd count runs past the end of the array on the
     * last name.
     */
    private static DynamicObject row(Object... pairs) {
        DynamicObject row = new DynamicObject("entry");
        for (int i = 0; i < pairs.length; i += 2) {
            row.set((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    /**
     * One entry row per value, all on the same field: rows("levelname", "X", "Y") yields two rows.
     */
    private static DynamicObjectCollection rows(String field, Object... values) {
        return new DynamicObjectCollection(List.of(values).stream().map(v -> row(field, v)).collect(Collectors.toList()));
    }

    /**
     * The first call seeds three rule grades: 11 with a blank and a repeated name, 12 with P and
     * Q, and 13 with no entries. It also seeds perf level 1, whose single rule map row links grade
     * 12 to levels X=1 and Y=2, then opens that bill; later calls reuse it.
     */
    private FormView child(Object... params) {
        if (parent == null) {
            Store.put("hbss_rulegrade", "id", 11L, "gradeconfigentry", rows("rulegrade", "A", "A", "", "B", "C"));
            DynamicObject grade = Store.put("hbss_rulegrade", "id", 12L, "gradeconfigentry", rows("rulegrade", "P", "Q"));
            Store.put("hbss_rulegrade", "id", 13L);
            Store.put("hbss_perflevel", "id", 1L, "changetype", ",1,", "entryentity", rows("levelname", "X", "Y", "Z"),
                "rulemapentryentity", new DynamicObjectCollection(List.of(row("rulegrade", grade, "isrelrulegrade", true,
                    "rulesubentryentity", new DynamicObjectCollection(List.of(row("perflevelrule", "X", "rulegradelevel", "1"),
                        row("perflevelrule", "Y", "rulegradelevel", "2")))))));
            BillShowParameter parameter = new BillShowParameter();
            parameter.setFormId("hbss_perflevel");
            parameter.setPkId(1L);
            parameter.setCustomParam("his_action", "open_insert_data_page");
            parent = Host.open(parameter);
        }
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hbss_levelrulemap");
        // The child finds its parent through this id; the remaining params arrive as name-value
        // pairs, like those of row.
        parameter.setCustomParam("parentId", parent.getPageId());
        for (int i = 0; i < params.length; i += 2) {
            parameter.setCustomParam((String) params[i], params[i + 1]);
        }
        parent.showForm(parameter);
        return parent.lastShown();
    }

    /**
     * Null cells come through as the text null, which several assertions expect or strip.
     */
    private static String col(FormView view, String field) {
        return view.getModel().getEntryEntity("entryentity").stream().map(r -> r.getString(field)).collect(Collectors.joining(","));
    }

    private static String combo(FormView view) {
        return ((ComboEdit) view.getControl("rulegradelevel")).getComboItems().stream()
            .map(i -> i.getCaption() + "=" + i.getValue()).collect(Collectors.joining(","));
    }

    /**
     * Reads one of the JSON sets of child page ids that the mapping pages keep in the parent's
     * cache.
     */
    private Set<?> cached(String key) {
        return SerializationUtils.fromJsonString(parent.getPageCache().get(key), Set.class);
    }

    /**
     * Primary keys of the lookup list last shown from the parent, that is, the grades on offer.
     */
    private String offered() {
        return ((ListView) parent.lastShown()).getRows().stream().map(r -> r.getPkValue().toString()).collect(Collectors.joining(","));
    }

    /**
     * Level names are joined with ";", repeats dropped, and cut after 60 characters: 40 A's, the
     * separator and 19 B's, then "...". Score system names join with "/", and a level with none
     * gets null.
     */
    @Test
    void listShowsLevelAndScoreSystemNames() {
        DynamicObject s1 = Store.put("hbss_scoresystem", "id", 1L, "name", "S1");
        Store.put("hbss_perflevel", "id", 1L, "entryentity", rows("levelname", "A".repeat(40), "B".repeat(30), "A".repeat(40)),
            "scoremapentryentity", rows("scoresystem", s1, Store.put("hbss_scoresystem", "id", 2L, "name", "S2"), s1));
        Store.put("hbss_perflevel", "id", 2L, "entryentity", rows("levelname", "X", "Y"));
        DynamicObjectCollection rows = list("hbss_perflevel").getRows();
        assertEquals("A".repeat(40) + ";" + "B".repeat(19) + "...", rows.get(0).get("listnodename"));
        assertEquals("S1/S2", rows.get(0).get("scoresystemname"));
        assertEquals("X;Y", rows.get(1).get("listnodename"));
        assertNull(rows.get(1).get("scoresystemname"));
    }

    @Test
    void newChildRegistersAndLoadsRows() {
        // Three ways to open a page: plain, with a fixed grade, and editing saved rule map row 0.
        FormView plain = child();
        FormView fixed = child("rule_id", 11L);
        FormView saved = child("index", "0", "isrelrulegrade", false);
        assertEquals("X,Y,Z", col(plain, "perflevelrule"));
        // Grade 11's entries A, A, blank, B, C give A=1, B=4, C=5: each value is the one-based
        // entry position, with the blank and the repeated A skipped.
        assertEquals("X,Y,Z 11 A=1,B=4,C=5", col(fixed, "perflevelrule") + " "
            + fixed.getModel().getDataEntity().getLong("rulegrade.id") + " " + combo(fixed));
        assertEquals("X,Y 1,2 12 P=1,Q=2", col(saved, "perflevelrule") + " " + col(saved, "rulegradelevel") + " "
            + saved.getModel().getDataEntity().getLong("rulegrade.id") + " " + combo(saved));
        // Only the plain page may be deleted, and the saved row's grade is locked.
        assertEquals(List.of(true, false, false, false), List.of(plain.isVisible("delete"), fixed.isVisible("delete"),
            saved.isVisible("delete"), saved.isEnabled("rulegrade")));
        // Every page registers in the first set; only the page opened with rule_id also lands in
        // the must-map set.
        assertEquals(Set.of(plain.getPageId(), fixed.getPageId(), saved.getPageId()), cached("rulemapentitypage"));
        assertEquals(Set.of(fixed.getPageId()), cached("rulemustmapentitypage"));
    }

    @Test
    void ruleGradeIsChosenThroughParentLookup() {
        // This first page holds grade 11, which the plain page's lookup below is expected to leave
        // out.
        child("rule_id", 11L);
        FormView view = child();
        BasedataEdit grade = view.getControl("rulegrade");
        grade.click();
        assertEquals("12,13", offered());
        // The parent records which child opened the lookup.
        assertEquals(view.getPageId(), parent.getPageCache().get("scoresystemcurrentpage"));
        view.getModel().setValue("rulegrade", 12L);
        view.getModel().setValue("rulegradelevel", "1", 0);
        assertEquals("P=1,Q=2", combo(view));
        // With a level already set, a new lookup first asks for confirmation; Cancel keeps the
        // entered level 1.
        grade.click();
        view.answerConfirm(MessageBoxResult.Cancel);
        assertEquals("1,,", col(view, "rulegradelevel").replace("null", ""));
        grade.click();
        assertNotNull(view.getConfirmMessage());
        // Yes clears the levels, restores the names X, Y, Z and opens the lookup, now also without
        // the grade 12 this page holds.
        view.answerConfirm(MessageBoxResult.Yes);
        assertEquals("13", offered());
        assertEquals("X,Y,Z ,,", col(view, "perflevelrule") + " " + col(view, "rulegradelevel").replace("null", ""));
    }

    @Test
    void gradeLevelsKeepOrderAndMarkParent() {
        FormView view = child();
        IDataModel model = view.getModel();
        // The parent's changetype starts as the single code 1 in a comma-wrapped list.
        assertEquals(",1,", parent.getModel().getValue("changetype"));
        model.setValue("rulegradelevel", "4", 0);
        // Level 1 below a level 4 is out of order: the check tip form opens and the value is
        // undone.
        model.setValue("rulegradelevel", "1", 1);
        assertEquals("hbss_rulechecktip", view.getShownForms().get(0).getFormId());
        // Row 1 is still blank, so level 5 on row 2 is refused with the order notification.
        model.setValue("rulegradelevel", "5", 2);
        assertEquals("4,null,null", col(view, "rulegradelevel"));
        model.setValue("rulegradelevel", "4", 1);
        model.setValue("rulegradelevel", "5", 2);
        // Raising row 0 above row 1, and blanking row 1 ahead of a filled row 2, are both undone.
        // Between them they add one more tip form and one more order notification.
        model.setValue("rulegradelevel", "5", 0);
        model.setValue("rulegradelevel", null, 1);
        assertEquals("4,4,5", col(view, "rulegradelevel"));
        assertEquals(2, view.getShownForms().size());
        assertEquals(List.of(ORDER, ORDER), view.getNotifications());
        // Editing levels adds code 2 to the parent's changetype.
        assertEquals(",1,2,", parent.getModel().getValue("changetype"));
    }

    @Test
    void reloadUpdateAndDelete() {
        FormView view = child();
        FormView other = child();
        // Count of mapping pages kept in the parent's cache, which delete lowers, as the
        // assertions below show.
        parent.getPageCache().put("ruleLevelNumber", "2");
        view.getModel().setValue("rulegradelevel", "1", 0);
        parent.getModel().setValue("levelname", "X2", 0);
        // update takes the renamed parent level X2 while keeping the level already chosen on row
        // 0.
        view.invokeOperation("update");
        assertEquals("X2,Y,Z 1", col(view, "perflevelrule") + " " + view.getModel().getEntryEntity("entryentity").get(0).get("rulegradelevel"));
        // reload takes the names too but clears every level.
        view.invokeOperation("reload");
        assertEquals("X2,Y,Z null,null,null", col(view, "perflevelrule") + " " + col(view, "rulegradelevel"));
        view.invokeOperation("delete");
        // After the first delete lowers the count to 1, the last page refuses deletion with a
        // notification and stays open.
        other.invokeOperation("delete");
        assertTrue(view.isClosed());
        assertFalse(other.isClosed());
        assertEquals("1", parent.getPageCache().get("ruleLevelNumber"));
        assertEquals(Set.of(other.getPageId()), cached("rulemapentitypage"));
        assertEquals(1, other.getNotifications().size());
    }
}
