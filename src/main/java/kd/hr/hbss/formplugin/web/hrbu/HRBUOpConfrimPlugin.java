/*
 * Shows a confirmation dialog with a title and HTML content passed in by its opener. On the
 * donothing operation, it leaves a confirm marker in the opener's show parameter and closes.
 */
package kd.hr.hbss.formplugin.web.hrbu;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Html;
import kd.bos.form.control.Label;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.business.util.ExcludeFromJacocoGeneratedReport;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * @Description: Dialog asking to confirm an operation.
 */
@ExcludeFromJacocoGeneratedReport
public final class HRBUOpConfrimPlugin extends HRDataBaseEdit {
    @Override
    public void afterCreateNewData(EventObject e) {
        final FormShowParameter parameter = getView().getFormShowParameter();
        Label label = this.getControl("ftitle");
        label.setText((String)parameter.getCustomParam("title"));
        Html html = this.getControl("fcontent");
        // Both texts come only from the title and content custom parameters set by the opener.
        html.setConent((String)parameter.getCustomParam("content"));
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate)args.getSource();
        String operateKey = formOperate.getOperateKey();
        if ("donothing".equals(operateKey)) {
            if (this.getView().getParentView() != null) {
                // Closing the dialog any other way leaves no confirm marker in the parent's
                // parameters.
                this.getView().getParentView().getFormShowParameter().setCustomParam("confirm", "confirm");
            }
            // The dialog closes even when there is no parent view to mark.
            this.getView().close();
        }
    }
}
