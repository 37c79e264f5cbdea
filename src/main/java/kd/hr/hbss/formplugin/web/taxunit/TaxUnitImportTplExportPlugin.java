/*
 * Template-download export plugin for tax units that leaves one of two fixed templates out of the
 * selection list. A non-null true from getTaxDirectStatus filters out TEMPLATE_DIR. Any other
 * result, including null, filters out TEMPLATE_NO_DIR.
 */
package kd.hr.hbss.formplugin.web.taxunit;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.expt.common.plugin.BeforeShowTemplateSelectListEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;

/**
 * 纳税单元 导入模板下载
 *
 */
public class TaxUnitImportTplExportPlugin implements HRExportPlugin {

    @Override
    public void beforeShowTemplateSelectList(BeforeShowTemplateSelectListEventArgs args) {
        HRExportPlugin.super.beforeShowTemplateSelectList(args);
        Boolean isDirectOpen = (Boolean) DispatchServiceHelper.invokeBizService("swc", "hsbs",
                "IHSBSTaxDirectService", "getTaxDirectStatus",new Object[]{});
        List<QFilter> qFilters = args.getqFilterList();
        // A missing filter list is replaced by a new one that is set back on the event, so the
        // added filter is not dropped.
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
        // The exclusion is added alongside any filters that earlier handlers already put in the
        // list.
        qFilters.add(new QFilter("id", "!=", tplId));
    }

    private static final Long TEMPLATE_DIR = 2397901004629626880L;

    private static final Long TEMPLATE_NO_DIR = 2484131614246994944L;

}
