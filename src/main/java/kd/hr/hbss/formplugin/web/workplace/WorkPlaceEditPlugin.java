/*
 * Adds rules for the work place edit page. The city lookup is limited to cities of the chosen
 * country, and a city cannot be picked until a country is set. On a new record, createorg is
 * filled from the selectCreateOrg custom parameter that the list page passes in.
 */
package kd.hr.hbss.formplugin.web.workplace;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 工作地编辑页面插件
 */
public final class WorkPlaceEditPlugin extends HRDataBaseEdit implements BeforeF7SelectListener {

    /**
     * 注册监听
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        BasedataEdit countryEdit = this.getView().getControl("country");
        // The same listener handles both lookups, and beforeF7Select tells them apart by field
        // name.
        countryEdit.addBeforeF7SelectListener(this);
        BasedataEdit cityEdit = this.getView().getControl("city");
        cityEdit.addBeforeF7SelectListener(this);
    }

    /**
     * 数据创建后事件
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        // The createorg default is set only when a new record is created, not when an existing one
        // is loaded.
        setCreateOrg();
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        String fieldKey = event.getProperty().getName();
        DynamicObject country = (DynamicObject) this.getModel().getValue("country");
        if (HRStringUtils.equals(fieldKey, "city")) {
            if (null == country) {
                String sourceMethod = event.getSourceMethod();
                BasedataEdit edit = (BasedataEdit) event.getSource();
                QFilter searchFilter = edit.getSearchFilter();
                // The lookup is always cancelled when no country is set. The tip appears only for
                // a typed search, which has a search filter, or for a click on the lookup button,
                // so other triggers are refused without a message.
                if (null != searchFilter || "click".equals(sourceMethod)) {
                    this.getView().showTipNotification(ResManager.loadKDString("请先选择国家/地区。", "WorkPlaceEditPlugin_0",
                            "hrmp-hbss-formplugin", new Object[0]));
                }
                event.setCancel(true);
                return;
            }
            // Both filters apply together, so only entries marked iscity that belong to the chosen
            // country can be picked.
            QFilter cityFilter = new QFilter("iscity", "=", true);
            QFilter countryFilter = new QFilter("country", "=", country.getPkValue());
            List<QFilter> filters = new ArrayList<>();
            filters.add(cityFilter);
            filters.add(countryFilter);
            ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
            showParameter.getListFilterParameter().setQFilters(filters);
        } else if (HRStringUtils.equals(fieldKey, "country")) {
            // 选择“国家/地区”时，联动设置“城市”为空
            this.getModel().setValue("city", null);
        }
    }

    private void setCreateOrg() {
        // selectCreateOrg is set by the work place list before it opens this form.
        Object selectCreateOrg = this.getView().getFormShowParameter().getCustomParam("selectCreateOrg");
        // 设置单据默认的创建组织
        this.getModel().setValue("createorg", selectCreateOrg);
    }


}
