// Stand-in (stubs/) for the hrcs data-permission service: authorised ids are the dataid of the perm_grant rows the
// run stores for that user, entity, permission item and field.
package host.service;

import java.util.List;
import java.util.stream.Collectors;

import host.Store;
import kd.bos.orm.query.QFilter;

public class BizDataPermissionService {
    public List<Long> getAuthorizedF7RangeLong(Long userId, String appId, String entity, String permItem, String field) {
        return Store.query("perm_grant", List.of(new QFilter("user", "=", userId), new QFilter("entity", "=", entity),
                new QFilter("permitem", "=", permItem), new QFilter("field", "=", field)), null)
            .stream().map(g -> g.getLong("dataid")).collect(Collectors.toList());
    }
}
