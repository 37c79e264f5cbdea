/*
 * Checks the work place bill's city lookup, which depends on the chosen country. It also checks
 * how a bill created from the work place list picks its creating org from the list filter, the
 * user's grants and the host.org property.
 */
package kd.hr.hbss.formplugin.web.workplace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Store;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.BasedataEdit;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.hbss.HostTest;

class WorkPlaceTest extends HostTest {
    @Test
    void cityNeedsCountryThenOffersItsCities() {
        DynamicObject cn = Store.put("bd_country", "id", 1L);
        DynamicObject us = Store.put("bd_country", "id", 2L);
        // Country 1 has one city (11) and one non-city division (12); division 13 is a city of
        // country 2.
        Store.put("bd_admindivision", "id", 11L, "country", cn, "iscity", true);
        Store.put("bd_admindivision", "id", 12L, "country", cn, "iscity", false);
        Store.put("bd_admindivision", "id", 13L, "country", us, "iscity", true);
        FormView v = bill("hbss_workplace", null, OperationStatus.ADDNEW);
        BasedataEdit city = v.getControl("city");
        // With no country set, the lookup is refused with a tip.
        city.click();
        assertTrue(v.getShownForms().isEmpty());
        assertEquals(1, v.getNotifications().size());
        assertTrue(v.getNotifications().get(0).startsWith("tip: "));
        v.getModel().setValue("country", 1L);
        city.click();
        // Only cities of the chosen country are offered.
        assertEquals(List.of(11L), v.<ListView>lastShown().getRows().stream().map(DynamicObject::getPkValue).toList());
        v.getModel().setValue("city", 11L);
        ((BasedataEdit) v.getControl("country")).click();
        // Opening the country lookup clears the city already chosen.
        assertNull(v.getModel().getValue("city"));
    }

    /**
     * Creates a bill through the list's new operation and returns its createorg key.
     */
    private static Object newBillOrg(ListView l) {
        l.invokeOperation("new");
        return ((DynamicObject) l.<FormView>lastShown().getModel().getValue("createorg")).getPkValue();
    }

    @Test
    void newBillTakesCreateOrgFromListFilter() {
        for (long id = 101; id <= 103; id++) {
            Store.put("bos_org", "id", id);
        }
        // User 1 holds work place grants on orgs 101 and 102 but not on 103.
        Store.put("perm_grant", "user", 1L, "entity", "hbss_workplace", "org", 101L);
        Store.put("perm_grant", "user", 1L, "entity", "hbss_workplace", "org", 102L);
        ListView l = list("hbss_workplace");
        l.getControlFilters().setFilter("createorg.id", List.of(103L));
        // A single filtered org is taken as is, even without a grant.
        assertEquals(103L, newBillOrg(l));
        l.getControlFilters().setFilter("createorg.id", List.of(101L, 103L));
        System.setProperty("host.org", "102");
        // With several filtered orgs, host.org 102, which has a grant, is taken even though it is
        // not in the filter.
        assertEquals(102L, newBillOrg(l));
        System.setProperty("host.org", "103");
        // Org 103 has no grant, so the bill falls back to 101.
        assertEquals(101L, newBillOrg(l));
    }
}
