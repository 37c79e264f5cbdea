/*
 * Covers the tax unit bill, its list, and its import and export plug-ins. Much of the behaviour
 * turns on two settings the tests switch. One is a parameter config row that makes the law entity
 * mandatory. The other is the host.taxdirect system property, which shows the tax fields and
 * columns. Lookups, list operations and plug-in events are checked through the rows, forms and
 * notifications they leave behind.
 */
package kd.hr.hbss.formplugin.web.taxunit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import host.Store;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.list.IListColumn;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.expt.common.plugin.BeforeCreateHeaderColumnEventArgs;
import kd.hr.hbss.HostTest;
import kd.hr.hies.business.export.ExportHeaderWriterFormat;

class TaxUnitTest extends HostTest {
    private static final String T = "hbss_taxunit";
    /**
     * Tax fields shown on the bill only when host.taxdirect is true.
     */
    private static final List<String> TAX = List.of("declarepwd", "realnamepwd", "taxoffices");

    private static List<Object> ids(List<DynamicObject> rows) {
        return rows.stream().map(DynamicObject::getPkValue).toList();
    }

    private static List<String> columns() {
        return list(T).getColumns().stream().map(IListColumn::getListFieldKey).toList();
    }

    @Test
    void lookupsHideUsedLawEntitiesAndFixCountry() {
        // Law entity 1 is used by an enabled tax unit, 2 by a disabled one, and 3 by none.
        DynamicObject l1 = Store.put("hbss_lawentity", "id", 1L);
        DynamicObject l2 = Store.put("hbss_lawentity", "id", 2L);
        Store.put("hbss_lawentity", "id", 3L);
        Store.put(T, "id", 10L, "lawentity", l1, "enable", "1");
        Store.put(T, "id", 11L, "lawentity", l2, "enable", "0");
        Store.put("bd_admindivision", "id", 21L, "country", Store.put("bd_country", "id", 1000001L));
        Store.put("bd_admindivision", "id", 22L, "country", Store.put("bd_country", "id", 2L));
        FormView v = bill(T, null, OperationStatus.ADDNEW);
        ((BasedataEdit) v.getControl("lawentity")).click();
        // Only law entities held by enabled tax units are left out, so 2 and 3 are offered.
        assertEquals(List.of(2L, 3L), ids(v.<ListView>lastShown().getRows()));
        ((BasedataEdit) v.getControl("admindivision")).click();
        // The division lookup is fixed to the country with id 1000001, so only division 21
        // appears.
        assertEquals(List.of(21L), ids(v.<ListView>lastShown().getRows()));
    }

    @Test
    void lawEntityMandatoryAndTaxFieldsFollowSettings() {
        Store.put(T, "id", 10L);
        FormView v = bill(T, 10L, OperationStatus.EDIT);
        // Without the config row the law entity is optional and the tax fields are hidden.
        assertFalse(((FieldEdit) v.getControl("lawentity")).isMustInput());
        assertTrue(TAX.stream().noneMatch(v::isVisible));
        assertTrue(v.isVisible("btnclose"));
        // A config row for this entity with isrellawentity true makes the law entity mandatory.
        Store.put("hbss_parameterconfig", "basedatafield", T, "isrellawentity", true);
        System.setProperty("host.taxdirect", "true");
        v = bill(T, 10L, OperationStatus.EDIT);
        assertTrue(((FieldEdit) v.getControl("lawentity")).isMustInput());
        assertTrue(TAX.stream().allMatch(v::isVisible));
    }

    @Test
    void listRevisesApprovedRowViewsLogAndSyncs() {
        Store.put(T, "id", 1L, "status", "C", "enable", "1");
        // Task records point at API tasks whose type numbers are 240 and 100.
        DynamicObject t240 = Store.put("hsas_taxcalapitask", "id", 1L, "tasktype", Store.put("t", "id", 1L, "number", "240"));
        DynamicObject t100 = Store.put("hsas_taxcalapitask", "id", 2L, "tasktype", Store.put("t", "id", 2L, "number", "100"));
        Store.put("hsas_taxdirecttaskrecord", "id", 5L, "taxcalapitask", t240);
        Store.put("hsas_taxdirecttaskrecord", "id", 6L, "taxcalapitask", t100);
        // Without host.taxdirect the list shows only number, name and law entity name.
        assertEquals(List.of("number", "name", "lawentity.name"), columns());
        ListView l = list(T);
        l.select(1L);
        // Revising the approved, enabled unit opens its bill in edit status, flagged isrevise and
        // without the close button.
        l.invokeOperation("revise");
        FormView e = l.lastShown();
        assertEquals(OperationStatus.EDIT, e.getStatus());
        assertEquals(1L, e.getModel().getDataEntity().getPkValue());
        assertEquals(true, e.getFormShowParameter().getCustomParam("isrevise"));
        assertFalse(e.isVisible("btnclose"));
        l.invokeOperation("donothing_viewtaxlog");
        // The tax log lists only record 5, whose task type number is 240.
        assertEquals(List.of(5L), ids(l.<ListView>lastShown().getRows()));
        l.invokeOperation("donothing_syntax");
        assertEquals(1, l.getNotifications().size());
        assertTrue(l.getNotifications().get(0).startsWith("success: "));
    }

    @Test
    void reviseRefusedUnlessOneApprovedEnabledRowAndTaxColumnKeptWhenDirect() {
        Store.put(T, "id", 1L, "status", "C", "enable", "1");
        Store.put(T, "id", 2L, "status", "B", "enable", "1");
        Store.put(T, "id", 3L, "status", "C", "enable", "0");
        ListView l = list(T);
        // Two rows, an unapproved row and a disabled row are each refused with a tip, and no form
        // opens; the first two tips differ.
        for (Object[] sel : List.of(new Object[] {1L, 2L}, new Object[] {2L}, new Object[] {3L})) {
            l.select(sel);
            l.invokeOperation("revise");
        }
        assertTrue(l.getShownForms().isEmpty());
        assertEquals(3, l.getNotifications().size());
        assertTrue(l.getNotifications().stream().allMatch(n -> n.startsWith("tip: ")));
        assertFalse(l.getNotifications().get(0).equals(l.getNotifications().get(1)));
        System.setProperty("host.taxdirect", "true");
        // With host.taxdirect the tax office column is added.
        assertTrue(columns().contains("taxoffices.officesname"));
    }

    /**
     * Runs the export plug-in on a header holding name and the three tax fields, whose taxoffices
     * flex labels share a leading prefix.
     */
    private static ExportHeaderWriterFormat export() {
        ExportHeaderWriterFormat f = new ExportHeaderWriterFormat(new ArrayList<>(List.of("name", "declarepwd", "realnamepwd", "taxoffices")),
            new HashMap<>(Map.of("taxoffices", List.of("税务机关登记序号", "税务机关税务机关", "x"))));
        new TaxUnitExportPlugin().beforeCreateHeaderColumn(new BeforeCreateHeaderColumnEventArgs(List.of(f)));
        return f;
    }

    @Test
    void exportHeadersRenamedOrTaxFieldsRemoved() {
        // Without host.taxdirect the tax fields are removed from the header.
        assertEquals(List.of("name"), export().getFields());
        System.setProperty("host.taxdirect", "true");
        ExportHeaderWriterFormat f = export();
        assertEquals(4, f.getFields().size());
        // With it all four fields stay and the leading prefix is cut once from each label. The
        // doubled label keeps one copy and x is untouched.
        assertEquals(List.of("登记序号", "税务机关", "x"), f.getFlexColumnDisplay().get("taxoffices"));
    }

    @Test
    void templateListsLeaveOutTheUnfitTemplate() {
        // Two template ids; which one each plug-in leaves out depends on host.taxdirect.
        long dir = 2397901004629626880L;
        long noDir = 2484131614246994944L;
        Store.put("tpl", "id", dir);
        Store.put("tpl", "id", noDir);
        for (boolean on : List.of(false, true)) {
            System.setProperty("host.taxdirect", String.valueOf(on));
            var ia = new kd.hr.impt.common.plugin.BeforeShowTemplateSelectListEventArgs();
            new TaxUnitImportPlugin().beforeShowTemplateSelectList(ia);
            var ea = new kd.hr.expt.common.plugin.BeforeShowTemplateSelectListEventArgs();
            new TaxUnitImportTplExportPlugin().beforeShowTemplateSelectList(ea);
            for (List<QFilter> filters : List.of(ia.getqFilterList(), ea.getqFilterList())) {
                // Both the import plug-in and the template export plug-in filter to dir when
                // host.taxdirect is false and to noDir when it is true.
                assertEquals(List.of(on ? noDir : dir), ids(Store.query("tpl", filters, null)));
            }
        }
    }
}
