/*
 * Editing the name of an hbss_laborrelstatus row raises no notification or form and leaves its
 * status C untouched, and save writes the new name to the store.
 */
package kd.hr.hbss.formplugin.web.laborrel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import host.Store;
import kd.bos.bill.OperationStatus;
import kd.bos.mvc.form.FormView;
import kd.hr.hbss.HostTest;

class LaborrelStatusEditPluginTest extends HostTest {
    @Test
    void fieldChangeAddsNothing() {
        Store.put("hbss_laborrelstatus", "id", 1L, "name", "a", "status", "C");
        FormView v = bill("hbss_laborrelstatus", 1L, OperationStatus.EDIT);
        v.getModel().setValue("name", "b");
        assertTrue(v.getNotifications().isEmpty() && v.getShownForms().isEmpty());
        assertEquals("C", v.getModel().getValue("status"));
        v.invokeOperation("save");
        assertEquals("b", Store.get("hbss_laborrelstatus", 1L).getString("name"));
    }
}
