// Stand-in (stubs/) for the host platform's search box metadata: createControl gives the key and hint as a map.
package kd.bos.metadata.form.mcontrol;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

public class SearchAp {
    private String key;
    private LocaleString searchEmptyText;

    public void setKey(String key) {
        this.key = key;
    }

    public void setSearchEmptyText(LocaleString searchEmptyText) {
        this.searchEmptyText = searchEmptyText;
    }

    public Map<String, Object> createControl() {
        Map<String, Object> control = new HashMap<>();
        control.put("key", key);
        control.put("searchEmptyText", searchEmptyText == null ? null : searchEmptyText.getLocaleValue());
        return control;
    }
}
