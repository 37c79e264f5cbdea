// Stand-in (stubs/) for the HR export's plug-in interface; every hook is a default that does nothing.
package kd.hr.expt.common.plugin;

public interface HRExportPlugin {
    default void beforeShowTemplateSelectList(BeforeShowTemplateSelectListEventArgs args) {
    }

    default void beforeCreateHeaderColumn(BeforeCreateHeaderColumnEventArgs args) {
    }
}
