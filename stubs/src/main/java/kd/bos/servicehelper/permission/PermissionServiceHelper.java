// Stand-in (stubs/) for the host platform's function permissions: granted when the run stored a perm_grant row
// for the user, entity and permission item.
package kd.bos.servicehelper.permission;

import java.util.List;

import host.Store;
import kd.bos.orm.query.QFilter;

public final class PermissionServiceHelper {
    private PermissionServiceHelper() {
    }

    public static boolean checkPermission(Long userId, String appId, String entity, String permItem) {
        return !Store.query("perm_grant", List.of(new QFilter("user", "=", userId), new QFilter("entity", "=", entity),
            new QFilter("permitem", "=", permItem)), null).isEmpty();
    }
}
