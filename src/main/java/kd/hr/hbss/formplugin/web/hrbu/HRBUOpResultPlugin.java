/*
 * Shows an operation result dialog. It fills a title, a message and an HTML list from custom
 * parameters, and shows btnmore only when hasMore is set. Clicking btnmore opens a modal detail
 * form after copying the parent page's cached operation result into this dialog's cache.
 */
package kd.hr.hbss.formplugin.web.hrbu;

import java.util.EventObject;
import java.util.List;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Html;
import kd.bos.form.control.Label;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * @Description: Shows the result of an operation.
 */
public final class HRBUOpResultPlugin extends HRDataBaseEdit {

    private static final String BTN_MORE = "btnmore";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners(new String[] {BTN_MORE});
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        final FormShowParameter parameter = getView().getFormShowParameter();
        Label label = this.getControl("ftitle");
        label.setText((String)parameter.getCustomParam("title"));
        label = this.getControl("fmessage");
        label.setText((String)parameter.getCustomParam("message"));
        // content is cast unchecked to a list of strings; when it is absent, the HTML control is
        // not set at all.
        List<String> content = (List<String>)parameter.getCustomParam("content");
        StringBuilder sb = new StringBuilder();
        if (content != null) {
            for (int i = 0; i < content.size(); i++) {
                // Joins items with a line break between them but none at the end; for example, [a,
                // b, c] becomes a<br>b<br>c.
                if (i == content.size() - 1) {
                    sb.append(content.get(i));
                } else {
                    sb.append(content.get(i)).append("<br>");
                }
            }
            Html html = this.getControl("fcontent");
            html.setConent(sb.toString());
        }
        // Compared by reference to Boolean.TRUE, so a missing or false hasMore hides the button.
        if (Boolean.TRUE != (Boolean)parameter.getCustomParam("hasMore")) {
            this.getView().setVisible(false, new String[] {BTN_MORE});
        }
    }

    @Override
    public void click(EventObject evt) {
        String key = ((Control)evt.getSource()).getKey();
        if (BTN_MORE.equals(key)) {
            final FormShowParameter param = this.getView().getFormShowParameter();
            final IFormView view = this.getView();
            FormShowParameter parameter = new FormShowParameter();
            parameter.getOpenStyle().setShowType(ShowType.Modal);
            parameter.setFormId("ide_showoperationresult");
            parameter.setCustomParam("pkNumbers", param.getCustomParam("pkNumbers"));
            // pkNumbers and operateName are passed on unchanged from this dialog's own parameters.
            parameter.setCustomParam("operateName", param.getCustomParam("operateName"));
            // reuse the parent page's cached operation result for the detail form
            IFormView parentView = view.getViewNoPlugin(view.getFormShowParameter().getParentPageId());
            // The parent page is found through getViewNoPlugin by this dialog's parent page id,
            // and its result is copied into this dialog's cache before the detail form is shown.
            this.getPageCache().put("operationresult", parentView.getPageCache().get("operationresult"));
            this.getView().showForm(parameter);
            // Sends the parent view's actions to the client after the detail form has been
            // requested.
            view.sendFormAction(parentView);
        }
    }
}
