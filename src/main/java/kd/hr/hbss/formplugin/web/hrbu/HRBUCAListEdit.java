/*
 * Shows the business unit list with its own data provider. Outside lookup mode, it hides one
 * record and applies a version filter. It blocks enable or disable when any selected unit is
 * system preset, and the donothing operation opens a view list for one unit. The preset check
 * fetches each selected unit one at a time before the operation runs, and cancelling there stops
 * the operation for all selected rows.
 */
package kd.hr.hbss.formplugin.web.hrbu;

import java.util.EventObject;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.hr.hbss.bussiness.service.hrbu.HRBUValidationService;
import kd.hr.hbss.bussiness.servicehelper.HRBUExtServiceHelper;
import kd.hr.hbss.common.constants.HRBUConstants;
import kd.hr.hbss.formplugin.web.provider.HRBUCAListDataProvider;

/**
 * @Description List plugin for business units.
 * @className HRBUCAListEdit
 */
public final class HRBUCAListEdit extends HRDataBaseList implements ItemClickListener {

    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // Replaces the default provider, so list rows are produced by HRBUCAListDataProvider.
        args.setListDataProvider(new HRBUCAListDataProvider());
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        // Lookup lists, and lists opened with any other show parameter type, keep only the base
        // filters.
        if (getView().getFormShowParameter() instanceof ListShowParameter
            && !((ListShowParameter)getView().getFormShowParameter()).isLookUp()) {
            // Excludes the HR view's own record from the normal list view.
            QFilter qFilter = new QFilter("id", "!=", HRBUConstants.HR_VIEW_ID);
            e.getQFilters().add(qFilter);
            // Both filters are appended to the base filters, so they narrow the result further
            // rather than replacing it.
            e.getQFilters().add(HRBUValidationService.getVersionQFilter());
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs e) {
        super.beforeDoOperation(e);
        FormOperate formOperate = (FormOperate)e.getSource();
        switch (formOperate.getOperateKey()) {
            case "doenable":
            case "dodisable":
                // system preset units must not be enabled or disabled
                ListSelectedRowCollection selectedRows = ((IListView)getView()).getSelectedRows();
                // Stops at the first preset unit: its name goes into the tip and the whole
                // operation is cancelled, even for non-preset rows selected with it; with no
                // preset rows the loop ends and the operation goes ahead.
                for (ListSelectedRow row : selectedRows) {
                    Object primaryKeyValue = row.getPrimaryKeyValue();
                    // The key is parsed through its string form, so a non-numeric key throws
                    // NumberFormatException.
                    DynamicObject hrBuCaDy = HRBUExtServiceHelper.getHrBuCaDyById(Long.parseLong(primaryKeyValue + ""));
                    if (hrBuCaDy.getBoolean("issyspreset")) {
                        getView()
                            .showTipNotification(String
                                .format(Locale.ROOT,
                                    ResManager.loadKDString("\u201c%s\u201d\u4e3a\u7cfb\u7edf\u9884\u7f6e\u6570\u636e\uff0c\u4e0d\u5141\u8bb8\u7981\u7528/\u542f\u52a8\u3002", "HRBUCAListEdit_1",
                                        "hrmp-hbss-formplugin", new Object[0]),
                                    hrBuCaDy.getString("name")));
                        e.setCancel(true);
                        return;
                    }
                }
                break;
            case "donothing":
                // Opens the view list for the focused row in a new main tab, passing its id as
                // HRBUCAId and the selected row's name as both the caption and the caption custom
                // parameter.
                IListView listView = (IListView)getView();
                Object hrbuCAId = listView.getFocusRowPkId();
                ListShowParameter showParameter = new ListShowParameter();
                showParameter.setCustomParam("HRBUCAId", hrbuCAId);
                showParameter.setBillFormId("hbss_hrbuviewlist");
                // hbss_hrbuviewlist is shown inside the bos_templatetreelist form.
                showParameter.setFormId("bos_templatetreelist");
                showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                String caption = listView.getCurrentSelectedRowInfo().getName();
                showParameter.setCaption(caption);
                showParameter.setCustomParam("caption", caption);
                getView().showForm(showParameter);
                break;
            default:
                break;
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registers this plugin for clicks on bar_dy.
        addClickListeners(new String[] {"bar_dy"});
    }

}
