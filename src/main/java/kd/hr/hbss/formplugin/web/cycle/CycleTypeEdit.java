/*
 * Makes preset cycle types read-only: before binding, it reads the loaded entity's issyspreset
 * flag and, when set, puts the form in view status.
 */
package kd.hr.hbss.formplugin.web.cycle;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * @desc: Edit plugin for cycle types; system preset data opens read-only.
 */
public final class CycleTypeEdit extends HRDataBaseEdit {

    @Override
    public void beforeBindData(final EventObject eventObject) {
        super.beforeBindData(eventObject);
        final boolean isSysPreset = this.getModel().getDataEntity().getBoolean("issyspreset");
        if(isSysPreset) {
            // Setting the status before binding means the form opens uneditable; records without
            // the flag stay editable.
            this.getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
        }
    }
}
