// Stand-in (stubs/) for the host platform's org tree search: finds the first org of the function's view
// (bos_org_structure rows of that view id) whose name holds the text, and with clickNode focuses it in the tree list.
package kd.bos.org.utils;

import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.org.model.OrgTreeSearchParam;
import kd.bos.orm.query.QFilter;

public final class OrgTreeUtils {
    private OrgTreeUtils() {
    }

    public static void searchFromLazyOrgTree(OrgTreeSearchParam param) {
        List<DynamicObject> rows = Store.query("bos_org_structure", List.of(new QFilter("view.id", "=", param.getOrgFuncId())), null);
        rows.stream().filter(r -> r.getString("org.name") != null && r.getString("org.name").contains(param.getSearchText()))
            .findFirst().filter(r -> param.isClickNode())
            .ifPresent(r -> param.getListView().focusNode(String.valueOf(r.getLong("org.id"))));
    }
}
