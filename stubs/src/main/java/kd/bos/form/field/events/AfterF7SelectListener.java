// Stand-in (stubs/) for the host platform's listener after a lookup returned.
package kd.bos.form.field.events;

public interface AfterF7SelectListener {
    void afterF7Select(AfterF7SelectEvent event);
}
