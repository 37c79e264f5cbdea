// Stand-in (stubs/) for the host platform's base-data service: the create orgs of a form are the org of each
// perm_grant row the run stored for the current user and that form.
package kd.bos.servicehelper.basedata;

import java.util.List;
import java.util.stream.Collectors;

import host.Store;
import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;

public final class BaseDataServiceHelper {
    private BaseDataServiceHelper() {
    }

    public static List<Long> getCreateOrgList(String formId) {
        return Store.query("perm_grant", List.of(new QFilter("user", "=", RequestContext.get().getCurrUserId()),
                new QFilter("entity", "=", formId)), null)
            .stream().filter(g -> g.get("org") != null).map(g -> g.getLong("org")).collect(Collectors.toList());
    }
}
