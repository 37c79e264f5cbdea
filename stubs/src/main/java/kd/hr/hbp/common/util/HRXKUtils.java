// Stand-in (stubs/) for the HR platform's edition check: the XK environment is the setting host.xk (off by default).
package kd.hr.hbp.common.util;

public final class HRXKUtils {
    private HRXKUtils() {
    }

    public static boolean isXKEnvironment() {
        return Boolean.getBoolean("host.xk");
    }
}
