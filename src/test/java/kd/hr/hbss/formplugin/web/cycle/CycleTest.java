/*
 * Checks that a system-preset record of the assessment node and cycle type forms opens read-only
 * even when edit is asked for, while one that is not preset opens for edit.
 */
package kd.hr.hbss.formplugin.web.cycle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.Store;
import kd.bos.bill.OperationStatus;
import kd.hr.hbss.HostTest;

class CycleTest extends HostTest {
    /**
     * Record 1 is preset and record 2 is not, and both are asked for in EDIT, so only the preset
     * flag can explain why record 1 comes back in VIEW.
     */
    private static void presetOpensInView(String formId) {
        Store.put(formId, "id", 1L, "name", "a", "issyspreset", true);
        Store.put(formId, "id", 2L, "name", "b", "issyspreset", false);
        assertEquals(OperationStatus.VIEW, bill(formId, 1L, OperationStatus.EDIT).getStatus());
        assertEquals(OperationStatus.EDIT, bill(formId, 2L, OperationStatus.EDIT).getStatus());
    }

    @Test
    void assessNodePresetOpensInView() {
        presetOpensInView("hbss_assessnode");
    }

    @Test
    void cycleTypePresetOpensInView() {
        presetOpensInView("hbss_cycletype");
    }
}
