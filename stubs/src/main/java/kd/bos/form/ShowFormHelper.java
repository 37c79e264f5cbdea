// Stand-in (stubs/) for the host platform's helper that builds list parameters.
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public final class ShowFormHelper {
    private ShowFormHelper() {
    }

    /** A list of the entity, shown as a lookup when asked; multi-select and style are the client's business. */
    public static ListShowParameter createShowListForm(String entity, boolean multiSelect, int f7Style, boolean lookUp) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_listf7");
        parameter.setBillFormId(entity);
        parameter.setLookUp(lookUp);
        return parameter;
    }
}
