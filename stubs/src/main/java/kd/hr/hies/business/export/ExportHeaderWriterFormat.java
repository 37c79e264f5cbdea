// Stand-in (stubs/) for the HR export's header layout: the exported fields and the column titles of each entry.
package kd.hr.hies.business.export;

import java.util.List;
import java.util.Map;

public class ExportHeaderWriterFormat {
    private final List<String> fields;
    private final Map<String, List<String>> flexColumnDisplay;

    public ExportHeaderWriterFormat(List<String> fields, Map<String, List<String>> flexColumnDisplay) {
        this.fields = fields;
        this.flexColumnDisplay = flexColumnDisplay;
    }

    public List<String> getFields() {
        return fields;
    }

    public Map<String, List<String>> getFlexColumnDisplay() {
        return flexColumnDisplay;
    }
}
