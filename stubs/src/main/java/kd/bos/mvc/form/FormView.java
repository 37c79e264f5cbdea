// Stand-in (stubs/) for the host platform's form view: it runs the form's plug-ins and records what they ask
// (visible, enabled, status, notifications, the last confirm, forms shown, page cache, returned data, closed).
// Methods marked "host side" are how a run drives the form as a user would.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import host.FormMeta;
import host.Host;
import host.Store;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.Html;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.field.OrgEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;

public class FormView implements IFormView {
    protected final FormShowParameter param;
    protected final FormMeta meta;
    protected final AbstractFormDataModel model;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final Map<String, String> cache = new HashMap<>();
    private final Map<String, Object> controlMetadata = new HashMap<>();
    private final Map<String, List<AbstractFormPlugin>> listeners = new HashMap<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<FormShowParameter> shown = new ArrayList<>();
    private String confirmMessage;
    private ConfirmCallBackListener confirmListener;
    private OperationStatus status;
    private Object returnData;
    private boolean closed;

    public FormView(FormShowParameter param, FormMeta meta) {
        this.param = param;
        this.meta = meta;
        this.model = new AbstractFormDataModel(meta, this::propertyChanged) {
        };
        for (String name : meta.plugins) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(name).getDeclaredConstructor().newInstance();
                plugin.setView(this);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("plug-in " + name + " of " + meta.formId, e);
            }
        }
    }

    /** Host side: fires the opening events in order. */
    public void open() {
        EventObject e = new EventObject(this);
        plugins.forEach(AbstractFormPlugin::initialize);
        plugins.forEach(p -> p.registerListener(e));
        loadData();
        plugins.forEach(p -> p.beforeBindData(e));
        plugins.forEach(p -> p.afterBindData(e));
    }

    /** With a primary key the row is read from the store, else new data is created from the opener's presets. */
    protected void loadData() {
        Object pkId = param instanceof BillShowParameter ? ((BillShowParameter) param).getPkId() : null;
        if (pkId != null) {
            DynamicObject row = Store.get(meta.entity, pkId);
            if (row == null) {
                throw new IllegalStateException(meta.entity + " has no row " + pkId);
            }
            model.load(row);
        } else {
            model.createNewData();
            // the opener presets a field by passing a custom parameter under the field's key
            model.beginInit();
            meta.fields().stream().filter(f -> param.getCustomParam(f) != null).forEach(f -> model.setValue(f, param.getCustomParam(f)));
            model.endInit();
            model.setDataChanged(false);
            EventObject e = new EventObject(this);
            plugins.forEach(p -> p.afterCreateNewData(e));
        }
    }

    protected <T> void each(Class<T> type, Consumer<T> action) {
        plugins.stream().filter(type::isInstance).map(type::cast).forEach(action);
    }

    private void propertyChanged(PropertyChangedArgs args) {
        plugins.forEach(p -> p.propertyChanged(args));
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return param;
    }

    /**
     * setVisible and setEnable only record each key's value for isVisible and isEnabled. The
     * platform's view sends the change to the page.
     */
    @Override
    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    public boolean isVisible(String key) {
        return visible.getOrDefault(key, true);
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enabled.put(key, value);
        }
    }

    public boolean isEnabled(String key) {
        return enabled.getOrDefault(key, true);
    }

    @Override
    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    /** The status the form shows: as set on the view, else as its parameter says. */
    public OperationStatus getStatus() {
        return status != null ? status : param.getStatus();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, this::createControl);
    }

    protected Control createControl(String key) {
        String type = meta.type(key);
        if (type.startsWith("org:")) {
            return new OrgEdit(key, this);
        }
        if (type.startsWith("basedata:")) {
            return new BasedataEdit(key, this);
        }
        switch (type) {
            case "":
                return new Control(key, this);
            case "combo":
                return new ComboEdit(key, this);
            case "mulcombo":
                return new MulComboEdit(key, this);
            case "label":
                return new Label(key, this);
            case "html":
                return new Html(key, this);
            default:
                return new FieldEdit(key, this);
        }
    }

    @Override
    public IFormView getParentView() {
        return Host.page(param.getParentPageId());
    }

    @Override
    public IFormView getView(String pageId) {
        return Host.page(pageId);
    }

    /**
     * This returns the same page as getView, with its plug-ins still loaded. The platform's
     * version gives the view without its plug-ins.
     */
    @Override
    public IFormView getViewNoPlugin(String pageId) {
        return Host.page(pageId);
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return cache.get(key);
            }

            @Override
            public void put(String key, String value) {
                cache.put(key, value);
            }

            @Override
            public void remove(String key) {
                cache.remove(key);
            }
        };
    }

    @Override
    public String getPageId() {
        return param.getPageId();
    }

    /** Closes the form; the parent hears of it through the close callback, or as a list whose bill closed. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        FormView parent = (FormView) getParentView();
        Host.remove(getPageId());
        CloseCallBack callBack = param.getCloseCallBack();
        if (parent != null && callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(parent, callBack.getActionId(), returnData));
        } else if (parent != null) {
            parent.childClosed(this);
        }
    }

    protected void childClosed(FormView child) {
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shown.add(parameter);
        Host.show(parameter, this);
    }

    public List<FormShowParameter> getShownForms() {
        return shown;
    }

    /** Host side: the view of the form shown last, while it is open. */
    @SuppressWarnings("unchecked")
    public <T extends FormView> T lastShown() {
        return shown.isEmpty() ? null : (T) Host.page(shown.get(shown.size() - 1).getPageId());
    }

    /**
     * This does nothing in this stub. The platform sends the given view's pending actions to its
     * client.
     */
    @Override
    public void sendFormAction(IFormView view) {
    }

    /**
     * The notification and message methods only append their text to a list. The platform shows
     * them on the page.
     */
    @Override
    public void showTipNotification(String text) {
        notifications.add("tip: " + text);
    }

    @Override
    public void showErrorNotification(String text) {
        notifications.add("error: " + text);
    }

    @Override
    public void showSuccessNotification(String text) {
        notifications.add("success: " + text);
    }

    @Override
    public void showMessage(String text) {
        notifications.add("message: " + text);
    }

    /** Notifications and messages shown, oldest first, each as "tip: ", "error: ", "success: " or "message: " text. */
    public List<String> getNotifications() {
        return notifications;
    }

    @Override
    public void showConfirm(String text, MessageBoxOptions options, ConfirmCallBackListener listener) {
        showConfirm(text, options, ConfirmTypes.Default, listener);
    }

    /**
     * The options and confirm type are ignored, and a later confirm replaces one not yet answered.
     * The platform shows a message box on the client.
     */
    @Override
    public void showConfirm(String text, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener) {
        confirmMessage = text;
        confirmListener = listener;
    }

    /** The text of the confirm shown last while it waits for an answer, else null. */
    public String getConfirmMessage() {
        return confirmListener == null ? null : confirmMessage;
    }

    /** Host side: answers the confirm shown last. */
    public void answerConfirm(MessageBoxResult result) {
        ConfirmCallBackListener listener = confirmListener;
        confirmListener = null;
        MessageBoxClosedEvent event = new MessageBoxClosedEvent(this, listener.getCallBackId(), result);
        if (listener.getPlugin() != null) {
            listener.getPlugin().confirmCallBack(event);
        } else {
            plugins.forEach(p -> p.confirmCallBack(event));
        }
    }

    @Override
    public OperationResult invokeOperation(String key) {
        return invokeOperation(key, OperateOption.create());
    }

    /** beforeDoOperation; unless cancelled the operation itself, then afterDoOperation with its result. */
    @Override
    public OperationResult invokeOperation(String key, OperateOption option) {
        FormOperate operate = new FormOperate(key, option);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        plugins.forEach(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            return null;
        }
        OperationResult result = execute(key, option);
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, result);
        plugins.forEach(p -> p.afterDoOperation(after));
        return result;
    }

    /** A plain form's operations touch no stored data. */
    protected OperationResult execute(String key, OperateOption option) {
        return new OperationResult(true, null);
    }

    /** Host side: a click on a button, to the plug-ins that listen to its key. */
    public void click(String key) {
        EventObject event = new EventObject(getControl(key));
        listeners.getOrDefault("click:" + key, List.of()).forEach(p -> p.click(event));
    }

    /** Host side: a click on a toolbar item, to the plug-ins that listen to its key. */
    public void itemClick(String key) {
        ItemClickEvent event = new ItemClickEvent(this, key);
        listeners.getOrDefault("item:" + key, List.of()).forEach(p -> p.itemClick(event));
    }

    public void listen(String kind, AbstractFormPlugin plugin, String... keys) {
        for (String key : keys) {
            listeners.computeIfAbsent(kind + ":" + key, k -> new ArrayList<>()).add(plugin);
        }
    }

    /** A click on a base-data field: its listeners first; unless cancelled the lookup list of its entity is shown. */
    public void lookUp(BasedataEdit edit) {
        String type = meta.type(edit.getKey());
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_listf7");
        parameter.setBillFormId(type.substring(type.indexOf(':') + 1));
        parameter.setLookUp(true);
        if (edit.getQFilter() != null) {
            parameter.getListFilterParameter().getQFilters().add(edit.getQFilter());
        }
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, model.getProperty(edit.getKey()), parameter, "click");
        edit.getBeforeF7SelectListeners().forEach(l -> l.beforeF7Select(event));
        if (!event.isCancel()) {
            showForm(parameter);
        }
    }

    /**
     * This does nothing in this stub. The platform pushes the control's current value to the page.
     */
    @Override
    public void updateView(String key) {
    }

    @Override
    public void updateControlMetadata(String key, Object metadata) {
        controlMetadata.put(key, metadata);
    }

    public Object getControlMetadata(String key) {
        return controlMetadata.get(key);
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    public Object getReturnData() {
        return returnData;
    }
}
