/*
 * Tests the hbss_lawentity list and its change form hbss_lawentitychg. It checks when the sync
 * button shows, which selections the change action refuses, how an enterprise sync reports a
 * failed record, when closing a child form reloads the list, and how the change form follows
 * entitytype. change() returns the list, so calls chain while notifications pile up.
 */
package kd.hr.hbss.formplugin.web.lawentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import host.Store;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.FieldEdit;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.hbss.HostTest;

class LawEntityTest extends HostTest {
    /**
     * These tips are compared whole, including the "tip: " prefix. ONE is for a multi-row
     * selection, AUDIT is for status B or C under audit mode, and GONE is for oprsts "2".
     */
    private static final String ONE = "tip: 单次操作只允许变更一条数据。";
    private static final String AUDIT = "tip: 当前实体的参数配置已开启审核模式，只允许变更数据状态为暂存的数据。";
    private static final String GONE = "tip: 经营状态为已注销无法变更。";

    private static void law(long id, String status, String oprsts) {
        // Every row shares admin org 9, whose faddress the change form receives.
        Store.put("hbss_lawentity", "id", id, "name", "L" + id, "status", status, "oprsts", oprsts, "entitytype", "1",
            "adminorg", Store.put("bos_org", "id", 9L, "faddress", "Street 9"), "address", "A" + id);
    }

    private static ListView change(ListView list, Object... pkIds) {
        list.select(pkIds);
        list.invokeOperation("lawchange");
        return list;
    }

    @Test
    void syncButtonShowsOnlyInXkWithESignProduct() {
        // The button needs host.xk and an enabled hrcs_esignspmgr row with exactly this id; an
        // enabled row with another id does not count.
        Store.put("hrcs_esignspmgr", "id", 2468904752272918528L, "enable", "1");
        assertFalse(list("hbss_lawentity").isVisible("syncenterprise"));
        System.setProperty("host.xk", "true");
        assertTrue(list("hbss_lawentity").isVisible("syncenterprise"));
        Store.put("hrcs_esignspmgr", "id", 2468904752272918528L, "enable", "0");
        Store.put("hrcs_esignspmgr", "id", 7L, "enable", "1");
        assertFalse(list("hbss_lawentity").isVisible("syncenterprise"));
    }

    @Test
    void lawChangeOpensChangeForm() {
        law(1L, "C", "1");
        ListView list = change(list("hbss_lawentity"), 1L);
        FormShowParameter shown = list.getShownForms().get(0);
        assertEquals("hbss_lawentitychg", shown.getFormId());
        assertEquals(OperationStatus.EDIT, shown.getStatus());
        // The change form gets the admin org id, the entity's address, the admin org's faddress,
        // the name and showChgFlag "yes" as custom params.
        assertEquals(List.of(9L, "A1", "Street 9", "L1", "yes"), List.of(shown.getCustomParam("adminorg"),
            shown.getCustomParam("address"), shown.getCustomParam("faddress"), shown.getCustomParam("name"),
            shown.getCustomParam("showChgFlag")));
    }

    @Test
    void lawChangeRefusals() {
        law(1L, "C", "1");
        law(2L, "A", "2");
        law(3L, "B", "1");
        Store.put("hbss_parameterconfig", "id", 1L, "basedatafield", "hbss_lawentity", "auditcheck", true);
        // Traced: 1 and 3 together give ONE; 1 (status C) and 3 (status B) each give AUDIT; 2 has
        // status A and passes the audit rule, but oprsts "2" gives GONE. Re-putting config 1 with
        // auditcheck false later lets 3 through.
        ListView list = change(change(change(change(list("hbss_lawentity"), 1L, 3L), 1L), 3L), 2L);
        assertEquals(List.of(ONE, AUDIT, AUDIT, GONE), list.getNotifications());
        assertEquals(0, list.getShownForms().size());
        Store.put("hbss_parameterconfig", "id", 1L, "basedatafield", "hbss_lawentity", "auditcheck", false);
        assertEquals(1, change(list, 3L).getShownForms().size());
    }

    @Test
    void syncEnterpriseSendsBatchesAndReports() {
        ListView list = list("hbss_lawentity");
        list.invokeOperation("syncenterprise");
        assertEquals(List.of("tip: 请先勾选需要同步的法律实体数据。"), list.getNotifications());
        Object[] ids = new Object[1001];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i + 1L;
            // The last of the 1001 entities, i = 1000, has an empty credit code, which makes it
            // the one failure; its admin org id is 6000.
            Store.put("hbss_lawentity", "id", ids[i], "firmname", "F" + i, "uniformsocialcreditcode", i < 1000 ? "C" + i : "",
                "adminorg", Store.put("bos_org", "id", i + 5000L));
        }
        // host.user 5 becomes the serviceadmin of a created enterprise.
        System.setProperty("host.user", "5");
        list.refresh();
        list.select(ids);
        list.invokeOperation("syncenterprise");
        String message = list.getNotifications().get(1);
        assertTrue(message.startsWith("message: 同步完成，成功1000条，失败1条。失败原因："), message);
        // The failure reason follows CRLF and starts with admin org id 6000.
        assertTrue(message.contains("\r\n6000:"), message);
        assertEquals(1000, Store.all("ccas_enterprise").size());
        assertEquals(5L, Store.all("ccas_enterprise").get(999).get("serviceadmin"));
    }

    @Test
    void closingFormsRefreshesList() {
        law(1L, "A", "1");
        ListView list = list("hbss_lawentity");
        // Closing the form opened from name does not reload the list, so entity 2 stays hidden;
        // closing the one opened from number does reload it.
        list.clickHyperLink("name", 1L);
        law(2L, "A", "1");
        ((FormView) list.lastShown()).close();
        assertEquals(1, list.getRows().size());
        list.clickHyperLink("number", 1L);
        ((FormView) list.lastShown()).close();
        assertEquals(2, list.getRows().size());
        FormView chg = change(list, 1L).lastShown();
        chg.getModel().setValue("description", "changed");
        // A saved change form leaves one success note. Closing it and an unsaved change form adds
        // no more notes, and the list then shows all three rows.
        assertTrue(chg.invokeOperation("save").isSuccess());
        law(3L, "A", "1");
        chg.close();
        ((FormView) change(list, 1L).lastShown()).close();
        assertEquals(List.of("success: 保存成功。"), list.getNotifications());
        assertEquals(3, list.getRows().size());
    }

    @Test
    void changeFormFollowsEntityType() {
        law(1L, "A", "1");
        Store.put("hbss_lawentity", "id", 2L, "entitytype", "3", "description", "old");
        for (long id = 1; id <= 2; id++) {
            BillShowParameter parameter = new BillShowParameter();
            parameter.setFormId("hbss_lawentitychg");
            parameter.setPkId(id);
            boolean typed = id == 1;
            if (typed) {
                parameter.setCustomParam("description", "new");
            }
            FormView chg = Host.open(parameter);
            // Entity type "1" shows propctl and fs_orginfo, makes propctl and adminorg mandatory
            // and takes the description param. Type "3" hides them and keeps "old". Neither form
            // counts as changed.
            assertEquals(List.of(typed, typed, typed, typed, typed ? "new" : "old", false), List.of(chg.isVisible("propctl"),
                chg.isVisible("fs_orginfo"), ((FieldEdit) chg.getControl("propctl")).isMustInput(),
                ((FieldEdit) chg.getControl("adminorg")).isMustInput(), chg.getModel().getValue("description"),
                chg.getModel().getDataChanged()));
            assertTrue(chg.invokeOperation("save").isSuccess());
        }
        assertEquals("old", Store.get("hbss_lawentity", 2L).get("description"));
    }
}
