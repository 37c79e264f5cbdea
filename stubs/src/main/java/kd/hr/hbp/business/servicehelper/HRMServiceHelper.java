// Stand-in (stubs/) for the HR platform's call to another HR app's service, by app and service name.
package kd.hr.hbp.business.servicehelper;

import kd.bos.servicehelper.DispatchServiceHelper;

public final class HRMServiceHelper {
    private HRMServiceHelper() {
    }

    public static Object invokeHRMPService(String app, String service, String method, Object[] args) {
        return DispatchServiceHelper.invokeBizService("hr", app, service, method, args);
    }
}
