// Stand-in (stubs/) for the host platform's system parameters: each key asked for is read from the settings
// (a Java system property of the same name); unset keys are left out.
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.param.CustomParam;

public final class SystemParamServiceHelper {
    private SystemParamServiceHelper() {
    }

    public static Map<String, String> loadCustomParameterFromCache(CustomParam param) {
        Map<String, String> values = new HashMap<>();
        param.getSearchKeySet().stream().filter(k -> System.getProperty(k) != null).forEach(k -> values.put(k, System.getProperty(k)));
        return values;
    }
}
