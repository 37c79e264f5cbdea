// Stand-in (stubs/) for the host platform's values chosen in a list's filter panel, per field.
package kd.bos.entity.filter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ControlFilters {
    private final Map<String, List<Object>> filters = new LinkedHashMap<>();

    public List<Object> getFilter(String field) {
        return filters.get(field);
    }

    public void setFilter(String field, List<Object> values) {
        filters.put(field, values);
    }

    public Map<String, List<Object>> getFilters() {
        return filters;
    }
}
