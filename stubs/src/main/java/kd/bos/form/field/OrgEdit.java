// Stand-in (stubs/) for the host platform's org field with its caption.
package kd.bos.form.field;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.IFormView;

public class OrgEdit extends BasedataEdit {
    private LocaleString caption;

    public OrgEdit(String key, IFormView view) {
        super(key, view);
    }

    public LocaleString getCaption() {
        return caption;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }
}
