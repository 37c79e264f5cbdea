// Stand-in (stubs/) for the host platform's multi-select drop-down field.
package kd.bos.form.field;

import kd.bos.form.IFormView;

public class MulComboEdit extends FieldEdit {
    public MulComboEdit(String key, IFormView view) {
        super(key, view);
    }
}
