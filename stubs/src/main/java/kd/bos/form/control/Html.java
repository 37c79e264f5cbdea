// Stand-in (stubs/) for the host platform's HTML control: holds the content it shows (setConent, as the platform spells it).
package kd.bos.form.control;

import kd.bos.form.IFormView;

public class Html extends Control {
    private String content;

    public Html(String key, IFormView view) {
        super(key, view);
    }

    public void setConent(String content) {
        this.content = content;
    }

    public String getConent() {
        return content;
    }
}
