/*
 * Export plugin for tax units that reshapes the first header format before the header columns are
 * created. It asks the same remote getTaxDirectStatus service that the edit form uses. When the
 * status is on, two column titles under the taxoffices entry are replaced by shorter titles.
 * Otherwise the two password fields and the taxoffices entry are removed from the exported fields.
 * A null or empty header list leaves the export untouched.
 */
package kd.hr.hbss.formplugin.web.taxunit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.expt.common.plugin.BeforeCreateHeaderColumnEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.hies.business.export.ExportHeaderWriterFormat;

/**
 * 纳税单元 导出插件
 *
 */
public class TaxUnitExportPlugin implements HRExportPlugin {

    @Override
    public void beforeCreateHeaderColumn(BeforeCreateHeaderColumnEventArgs args) {
        HRExportPlugin.super.beforeCreateHeaderColumn(args);
        final List<ExportHeaderWriterFormat> headerWriterFormats = args.getHeaderWriterFormats();
        if(headerWriterFormats ==null || headerWriterFormats.isEmpty()){
            return;
        }
        //模板表头配置信息
        ExportHeaderWriterFormat headerWriterFormat = headerWriterFormats.get(0);

        // A null status is handled like false and goes to the removal branch.
        Boolean isDirectOpen = (Boolean) DispatchServiceHelper.invokeBizService("swc", "hsbs",
                "IHSBSTaxDirectService", "getTaxDirectStatus",new Object[]{});
        if(isDirectOpen != null && isDirectOpen){
            String officeSeqMsg = ResManager.loadKDString("税务机关登记序号", "TaxUnitExportPlugin_0", "hrmp-hbss-formplugin", new Object[0]);
            String officeMsg = ResManager.loadKDString("税务机关税务机关", "TaxUnitExportPlugin_1", "hrmp-hbss-formplugin", new Object[0]);
            String officeSeq = ResManager.loadKDString("登记序号", "TaxUnitExportPlugin_2", "hrmp-hbss-formplugin", new Object[0]);
            String office = ResManager.loadKDString("税务机关", "TaxUnitExportPlugin_3", "hrmp-hbss-formplugin", new Object[0]);
            //修改税务机关分录下的列名
            Map<String, List<String>> flexColumnDisplay = headerWriterFormat.getFlexColumnDisplay();
            List<String> propList = flexColumnDisplay.get(KEY_TAXOFFICES);
            List<String> newList = new ArrayList<>(propList.size());
            // Builds a new list in the original order. A title equal to the localized long
            // registration-sequence text becomes 登记序号, one equal to 税务机关税务机关 becomes 税务机关, and
            // every other title is copied unchanged. Matching is done on the localized strings.
            for (String prop : propList) {
                if(officeSeqMsg.equals(prop)){
                    newList.add(officeSeq);
                }else if(officeMsg.equals(prop)){
                    newList.add(office);
                }else {
                    newList.add(prop);
                }
            }
            // Replaces the taxoffices entry in the map with the new list, not the old list edited
            // in place.
            flexColumnDisplay.put(KEY_TAXOFFICES, newList);
        }else {
            //移除税务相关字段
            List<String> fields = headerWriterFormat.getFields();
            // List.remove(Object) drops the first matching key only and does nothing when the key
            // is absent.
            fields.remove(KEY_DECLAREPWD);
            fields.remove(KEY_REALNAMEPWD);
            fields.remove(KEY_TAXOFFICES);
        }
    }

    //申报密码
    private static final String KEY_DECLAREPWD = "declarepwd";
    //实名认证密码
    private static final String KEY_REALNAMEPWD = "realnamepwd";
    //税务机关
    private static final String KEY_TAXOFFICES = "taxoffices";

}
