/*
 * List page built on the grouped base-data template. Every time a tree node is refreshed, it sets
 * the tree query order to number ascending. When the tree toolbar is initialised, it hides
 * iscontainlower and the new, edit and delete buttons.
 */
package kd.hr.hbss.formplugin.web.talent;

import java.util.EventObject;

import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.plugin.TemplateGroupBaseDataPlugin;
import kd.bos.mvc.list.TreeListModel;
import kd.hr.hbp.business.util.ExcludeFromJacocoGeneratedReport;

/**
 * 职务性质 列表界面
 *
 */
@ExcludeFromJacocoGeneratedReport
public final class AppointTypeList extends TemplateGroupBaseDataPlugin {

    @Override
    public void refreshNode(final RefreshNodeEvent event) {
        super.refreshNode(event);
        TreeListModel treeListModel = (TreeListModel)event.getSource();
        treeListModel.getQueryParas().put("order", "number asc");
    }

    @Override
    public void initTreeToolbar(final EventObject evt) {
        super.initTreeToolbar(evt);
        this.getView().setVisible(Boolean.FALSE,
            new String[] {"iscontainlower", "btnnew", "btnedit", "btndel"});
    }
}
