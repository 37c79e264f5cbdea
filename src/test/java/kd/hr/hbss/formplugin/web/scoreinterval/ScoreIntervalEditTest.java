/*
 * Drives the score interval dialog, opened from a plain parent form in one of two ways. It opens
 * either for a new interval with a min and max score, or for an existing row passed in serialized
 * form. Tests set values on the dialog's model, run its generate and savecache operations, and
 * compare the score rows, the derived range and the ordered notifications. savecache hands its
 * result back as a map in the view's return data, which stays null when a save is refused.
 */
package kd.hr.hbss.formplugin.web.scoreinterval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.hr.hbss.HostTest;

class ScoreIntervalEditTest extends HostTest {
    /**
     * Error expected whenever two score rows hold the same value.
     */
    private static final String DUP = "error: 存在重复的“分值”，请重新设置。";
    /**
     * Opened on first use and kept for the test; its systeminterval entry holds names that a new
     * interval must not reuse.
     */
    private FormView parent;

    private FormView open(Object... params) {
        if (parent == null) {
            parent = form("plain_parent");
        }
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hbss_scoreinterval");
        for (int i = 0; i < params.length; i += 2) {
            parameter.setCustomParam((String) params[i], params[i + 1]);
        }
        parent.showForm(parameter);
        return parent.lastShown();
    }

    /**
     * Mimics reopening an existing row: a two-gear 0-to-10 interval is serialized to Base64 and
     * passed with hyperLink mode and row index 0.
     */
    private FormView hyperLink(String name) {
        DynamicObject row = new DynamicObject("hbss_scoreinterval");
        row.set("name", new OrmLocaleValue(name));
        row.set("gears", 2);
        row.set("minvalue", d("0"));
        row.set("maxvalue", d("10"));
        row.set("scoreInfo", "0; 10");
        for (String s : new String[] {"0", "10"}) {
            DynamicObject score = new DynamicObject("entryentity");
            score.set("score", d(s));
            row.getDynamicObjectCollection("entryentity").add(score);
        }
        return open("addNewOrHyperLink", "hyperLink", "dataEntity", SerializationUtils.serializeToBase64(row), "rowIndex", 0);
    }

    private static FormView generated(FormView view, int gears) {
        view.getModel().setValue("gears", gears);
        view.invokeOperation("generate");
        return view;
    }

    private static BigDecimal d(String value) {
        return new BigDecimal(value);
    }

    /**
     * toPlainString keeps exponent notation out of the joined text.
     */
    private static String scores(FormView view) {
        return view.getModel().getEntryEntity("entryentity").stream()
            .map(r -> r.getBigDecimal("score").toPlainString()).collect(Collectors.joining(","));
    }

    private static String range(FormView view) {
        return view.getModel().getValue("minvalue") + ".." + view.getModel().getValue("maxvalue");
    }

    @Test
    void opensWithRangeOrFromSerializedRow() {
        // The minscore and maxscore params fill minvalue and maxvalue.
        assertEquals("10..90", range(open("minscore", d("10"), "maxscore", d("90"))));
        FormView view = hyperLink("Old");
        IDataModel model = view.getModel();
        assertEquals("Old", ((OrmLocaleValue) model.getValue("name")).getLocaleValue());
        assertEquals("0,10", scores(view));
        assertEquals("0..10 2 0; 10", range(view) + " " + model.getValue("gears") + " " + model.getValue("scoreInfo"));
    }

    @Test
    void generateFillsEvenlySpacedScores() {
        // Four gears over 0 to 100 give three steps. The expected 66.66 rather than 66.67 pins how
        // inner scores are rounded, and the last score is the maximum itself.
        assertEquals("0,33.33,66.66,100", scores(generated(open("minscore", d("0"), "maxscore", d("100")), 4)));
    }

    @Test
    void generateRefusesBadInput() {
        // Min is above max and no gear count is set yet; each generate below meets a different
        // fault.
        FormView view = open("minscore", d("100"), "maxscore", d("0"));
        view.invokeOperation("generate");
        generated(view, 1);
        generated(view, 3);
        view.getModel().setValue("minvalue", null);
        view.invokeOperation("generate");
        // The first three calls all had min above max yet report the gear errors first, so the
        // gear count is checked before the range. The last call, with a null minimum, reports the
        // empty-value error.
        assertEquals(List.of("error: 挡位数不能为空", "error: “档位数”应大于或等于2。", "error: 最小值应小于或等于最大值。",
            "error: “最小值”和“最大值”不能为空。"), view.getNotifications());
        // No rows are generated while any check fails.
        assertEquals("", scores(view));
    }

    @Test
    void editingScoreWarnsOnDuplicateAndRederivesRange() {
        // Three gears over 0 to 100 give 0, 50, 100.
        FormView view = generated(open("minscore", d("0"), "maxscore", d("100")), 3);
        // The range follows the scores: raising the last to 120 moves the maximum with no warning.
        view.getModel().setValue("score", d("120"), 2);
        assertEquals("0..120", range(view));
        assertEquals(List.of(), view.getNotifications());
        // Setting row 0 to 50 repeats row 1. The duplicate error is shown, yet the value stays, as
        // the new 50..120 range shows.
        view.getModel().setValue("score", d("50"), 0);
        assertEquals("50..120", range(view));
        assertEquals(List.of(DUP), view.getNotifications());
    }

    @Test
    void saveCacheWritesSummaryAndReturnsData() {
        FormView view = generated(open("minscore", d("0"), "maxscore", d("100")), 3);
        IDataModel model = view.getModel();
        model.setValue("name", "Three");
        // The hand-edited minimum and gear count below are replaced on save by values taken from
        // the rows.
        model.setValue("score", d("72.50"), 1);
        model.setValue("minvalue", d("-5"));
        model.setValue("gears", 9);
        view.invokeOperation("savecache");
        Map<?, ?> returned = (Map<?, ?>) view.getReturnData();
        DynamicObject data = (DynamicObject) returned.get("dataEntity");
        assertEquals("addNew", returned.get("addNewOrHyperLink"));
        // The summary joins scores with "; " and drops trailing zeros, so 72.50 becomes 72.5.
        // Gears is the row count 3, and min and max come back as 0 and 100, not the edited -5.
        assertEquals("0; 72.5; 100 3 0 100", data.getString("scoreInfo") + " " + data.get("gears") + " "
            + data.get("minvalue") + " " + data.get("maxvalue"));
    }

    @Test
    void saveCacheRefusesBadDataButKeepsEditedRowName() {
        FormView view = open();
        DynamicObject used = new DynamicObject("systeminterval");
        used.set("intervalnameshow", "Used");
        // A parent entry row already uses the name Used.
        parent.getModel().getEntryEntity("systeminterval").add(used);
        IDataModel model = view.getModel();
        model.setValue("name", "Used");
        // No rows yet, so the first save is refused.
        view.invokeOperation("savecache");
        model.setValue("minvalue", d("0"));
        model.setValue("maxvalue", d("10"));
        generated(view, 2);
        model.setValue("minvalue", d("20"));
        view.invokeOperation("savecache");
        model.setValue("score", null, 1);
        view.invokeOperation("savecache");
        // This edit itself raises one duplicate error and the save after it the other.
        model.setValue("score", d("0"), 1);
        view.invokeOperation("savecache");
        model.setValue("score", d("10"), 1);
        view.invokeOperation("savecache");
        // Range, empty-value, duplicate and name checks report in that order, and the name clash
        // shows only once the data is otherwise valid.
        assertEquals(List.of("error: 请生成间隔分录后再保存。", "error: 最小值应小于或等于最大值。",
            "error: “最小值”和“最大值”不能为空。", DUP, DUP,
            "error: 该名称和已有的评分间隔名称重复，请修改。"), view.getNotifications());
        assertNull(view.getReturnData());
        // Reopening a row already named Used saves without the name clash, returning the mode, row
        // index and data entity.
        view = hyperLink("Used");
        view.invokeOperation("savecache");
        assertEquals(Map.of("addNewOrHyperLink", "hyperLink", "rowIndex", 0, "dataEntity", view.getModel().getDataEntity()),
            view.getReturnData());
    }
}
