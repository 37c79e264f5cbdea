// Stand-in (stubs/) for the host platform's request context: the current user and org come from the settings host.user and host.org.
package kd.bos.context;

public class RequestContext {
    public static RequestContext get() {
        return new RequestContext();
    }

    public long getCurrUserId() {
        return Long.getLong("host.user", 1L);
    }

    public long getOrgId() {
        return Long.getLong("host.org", 1L);
    }
}
