// Stand-in (stubs/) for the host platform's call to another app's service. The services of other apps are the
// small working replacements in host.service, found by app and service name.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import host.service.BizDataPermissionService;
import host.service.ESignIntegrationService;
import host.service.TaxDirectService;

public final class DispatchServiceHelper {
    private DispatchServiceHelper() {
    }

    public static Object invokeBizService(String cloud, String app, String service, String method, Object[] args) {
        Object target;
        // The cloud argument is never read, and only these three app and service pairs resolve;
        // any other pair throws instead of reaching a deployed service.
        switch (app + "/" + service) {
            case "hsbs/IHSBSTaxDirectService":
                target = new TaxDirectService();
                break;
            case "ccas/ESignIntegrationService":
                target = new ESignIntegrationService();
                break;
            case "hrcs/IHRCSBizDataPermissionService":
                target = new BizDataPermissionService();
                break;
            default:
                throw new IllegalArgumentException("no service " + app + "/" + service);
        }
        Method found = Arrays.stream(target.getClass().getMethods())
            .filter(m -> m.getName().equals(method) && m.getParameterCount() == args.length).findFirst()
            .orElseThrow(() -> new IllegalArgumentException("no method " + service + "." + method));
        try {
            return found.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
