/*
 * Disables automatic code-rule numbering for supervisory unit imports, after first letting the
 * interface's default afterInitContext run on the same arguments.
 */
package kd.hr.hbss.formplugin.web.supervisoryunit;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.impt.common.plugin.AfterInitContextArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;

/**
 * description:主数据导入插件
 *
 */
public class SupervisoryUnitImportPlugin extends AbstractFormPlugin implements HRImportPlugin {


    @Override
    public void afterInitContext(AfterInitContextArgs args) {
        HRImportPlugin.super.afterInitContext(args);
        args.setDisableAutoGenCodeRule(true);
    }
}
