// Stand-in (stubs/) for the host platform's form view, as the plug-ins call it.
package kd.bos.form;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {
    FormShowParameter getFormShowParameter();

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void setStatus(OperationStatus status);

    <T extends Control> T getControl(String key);

    IFormView getParentView();

    IFormView getView(String pageId);

    IFormView getViewNoPlugin(String pageId);

    IDataModel getModel();

    IPageCache getPageCache();

    String getPageId();

    void close();

    void showForm(FormShowParameter parameter);

    void sendFormAction(IFormView view);

    void showTipNotification(String text);

    void showErrorNotification(String text);

    void showSuccessNotification(String text);

    void showMessage(String text);

    void showConfirm(String text, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showConfirm(String text, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener);

    OperationResult invokeOperation(String key);

    OperationResult invokeOperation(String key, OperateOption option);

    void updateView(String key);

    void updateControlMetadata(String key, Object metadata);

    void returnDataToParent(Object data);
}
