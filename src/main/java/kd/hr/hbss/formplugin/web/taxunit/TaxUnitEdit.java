/*
 * Edit form for a tax unit that sets field behaviour after binding and narrows two F7 pickers.
 * registerListener attaches this plugin as the before-F7 listener of lawentity and admindivision,
 * and beforeF7Select then filters each picker's list. After data binding, it makes lawentity
 * mandatory or optional from a service setting and shows the revise buttons when the form is
 * opened for revision. It also shows or hides the password and tax-office fields according to a
 * status returned by a remote business service.
 */
package kd.hr.hbss.formplugin.web.taxunit;

import java.util.EventObject;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.hbss.bussiness.servicehelper.taxunit.TaxUnitServiceHelper;

/**
 * 纳税单元编辑
 */
public final class TaxUnitEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    private static final String KEY_DECLAREPWD = "declarepwd";
    private static final String KEY_REALNAMEPWD = "realnamepwd";
    private static final String KEY_TAXOFFICES = "taxoffices";


    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        // Item clicks from taxtoolbar are routed to this plugin.
        this.addItemClickListeners(new String[] {"taxtoolbar"});

        final BasedataEdit lawEntity = this.getControl("lawentity");
        final BasedataEdit adminDivision = this.getControl("admindivision");
        lawEntity.addBeforeF7SelectListener(this);
        adminDivision.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterBindData(final EventObject e) {
        super.afterBindData(e);
        this.setFieldMustInput();
        this.setShowBtn();
        this.setTaxOfficesVisible();
    }


    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        String fieldKey = event.getProperty().getName();

        if("admindivision".equals(fieldKey)){
            ListShowParameter param = (ListShowParameter) event.getFormShowParameter();
            // The division picker receives 1000001 as both the id and countryId custom params, and
            // its list is filtered to records whose country.id is that same value.
            param.setCustomParam("id",1000001L);
            param.setCustomParam("countryId", 1000001L);
            ListFilterParameter listFilterParameter = param.getListFilterParameter();
            QFilter qFilter = new QFilter("country.id", "=", 1000001L);
            listFilterParameter.setFilter(qFilter);
        }else if("lawentity".equals(fieldKey)){
            ListShowParameter param = (ListShowParameter) event.getFormShowParameter();
            // Reads the lawentity id of every enabled tax unit and excludes those ids. A law
            // entity already used by an enabled unit, including the unit being edited if it is
            // saved and enabled, cannot be picked. Disabled units do not block their law entity.
            HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hbss_taxunit");
            QFilter qFilter = new QFilter("enable", "=", "1");
            DynamicObjectCollection units = hrBaseServiceHelper.queryOriginalCollection("lawentity.id", qFilter.toArray());
            // Collecting into a set collapses duplicate ids when several units share one law
            // entity.
            Set<Long> usedLawEntityIds = units.stream().map(unit -> unit.getLong("lawentity.id")).collect(Collectors.toSet());

            ListFilterParameter listFilterParameter = param.getListFilterParameter();
            listFilterParameter.setFilter(new QFilter("id", "not in", usedLawEntityIds));
        }
    }

    private void setTaxOfficesVisible() {
        // Only a non-null TRUE from the remote getTaxDirectStatus call shows the three fields.
        // Null or false hides them.
        Boolean isDirectOpen = (Boolean) DispatchServiceHelper.invokeBizService("swc", "hsbs",
                "IHSBSTaxDirectService", "getTaxDirectStatus",new Object[]{});
        if(isDirectOpen != null && isDirectOpen){
            getView().setVisible(Boolean.TRUE,new String[]{KEY_DECLAREPWD,KEY_REALNAMEPWD,KEY_TAXOFFICES});
        }else {
            getView().setVisible(Boolean.FALSE,new String[]{KEY_DECLAREPWD,KEY_REALNAMEPWD,KEY_TAXOFFICES});
        }
    }

    private void setFieldMustInput() {
        // The lawentity mandatory flag is recomputed from TaxUnitServiceHelper.getIsRelLawEntity
        // on every bind, in both directions.
        boolean isRelLawEntity = TaxUnitServiceHelper.getIsRelLawEntity();
        FieldEdit lawEntity = this.getControl("lawentity");
        if (isRelLawEntity) {
            lawEntity.setMustInput(true);
        } else {
            lawEntity.setMustInput(false);
        }

    }

    /**
     * 修订打开的单据 显示修订保存、取消按钮，隐藏关闭按钮
     */
    private void setShowBtn() {
        FormShowParameter parameter = this.getView().getFormShowParameter();
        // A missing isrevise parameter counts as false. A present value is cast to Boolean.
        Boolean isRevise = parameter.getCustomParam("isrevise") == null ? Boolean.FALSE
            : (Boolean)parameter.getCustomParam("isrevise");

        // Nothing is changed when the form is not in revise mode, so these controls keep their
        // form defaults. In revise mode lawentity is also enabled for editing.
        if (isRevise) {
            this.getView().setVisible(true, new String[] {"revise_save", "btncancel"});
            this.getView().setVisible(false, new String[] {"btnclose"});
            this.getView().setEnable(true, new String[] {"lawentity"});

        }

    }

}
