/*
 * Import plugin for tax units that hides one of two fixed import templates from the template
 * selection list, depending on the remote tax-direct status. A non-null true excludes
 * TEMPLATE_DIR. False or null excludes TEMPLATE_NO_DIR.
 */
package kd.hr.hbss.formplugin.web.taxunit;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.impt.common.plugin.BeforeShowTemplateSelectListEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;

/**
 * 纳税单元导入插件
 *
 */
public class TaxUnitImportPlugin implements HRImportPlugin {

    @Override
    public void beforeShowTemplateSelectList(BeforeShowTemplateSelectListEventArgs args) {
        HRImportPlugin.super.beforeShowTemplateSelectList(args);
        Boolean isDirectOpen = (Boolean) DispatchServiceHelper.invokeBizService("swc", "hsbs",
                "IHSBSTaxDirectService", "getTaxDirectStatus",new Object[]{});
        List<QFilter> qFilters = args.getqFilterList();
        // When the event has no filter list, a new one is created and set back on the event so the
        // added filter takes effect.
        if(qFilters== null){
            qFilters = new ArrayList<>();
            args.setqFilterList(qFilters);
        }
        Long tplId;
        if(isDirectOpen != null && isDirectOpen){
            tplId = TEMPLATE_DIR;
        }else {
            tplId = TEMPLATE_NO_DIR;
        }
        // Appends one != filter and keeps any filters already in the list.
        qFilters.add(new QFilter("id", "!=", tplId));
    }

    private static final Long TEMPLATE_DIR = 2397901004629626880L;

    private static final Long TEMPLATE_NO_DIR = 2484131614246994944L;

}
