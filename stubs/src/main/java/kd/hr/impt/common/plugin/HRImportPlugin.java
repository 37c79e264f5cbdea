// Stand-in (stubs/) for the HR import's plug-in interface; every hook is a default that does nothing.
package kd.hr.impt.common.plugin;

public interface HRImportPlugin {
    default void afterInitContext(AfterInitContextArgs args) {
    }

    default void beforeShowTemplateSelectList(BeforeShowTemplateSelectListEventArgs args) {
    }
}
