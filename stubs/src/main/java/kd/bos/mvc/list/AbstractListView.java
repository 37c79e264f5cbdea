// Stand-in (stubs/) for the host platform's base of list views.
package kd.bos.mvc.list;

import host.FormMeta;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;

public abstract class AbstractListView extends FormView implements IListView {
    protected AbstractListView(ListShowParameter param, FormMeta meta) {
        super(param, meta);
    }

    public String getBillFormId() {
        return ((ListShowParameter) param).getBillFormId();
    }

    /** The entity whose rows the list shows. */
    public String getEntityId() {
        return meta.entity;
    }
}
