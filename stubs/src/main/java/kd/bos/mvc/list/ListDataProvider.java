// Stand-in (stubs/) for the host platform's list data provider: one page of the list entity's rows from the row
// store, joined, filtered and ordered as the list view sets before it asks.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class ListDataProvider {
    private String entityId;
    private String join;
    private List<QFilter> filters = new ArrayList<>();
    private String orderBy;

    /** Host side: what the next getData reads. */
    public void setQuery(String entityId, String join, List<QFilter> filters, String orderBy) {
        this.entityId = entityId;
        this.join = join;
        this.filters = filters;
        this.orderBy = orderBy;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        List<DynamicObject> rows = Store.all(entityId);
        if (join != null) {
            String joined = join.substring(0, join.indexOf('.'));
            String field = join.substring(join.indexOf('.') + 1);
            List<DynamicObject> others = Store.all(joined);
            List<DynamicObject> pairs = new ArrayList<>();
            for (DynamicObject row : rows) {
                others.stream().filter(o -> QFilter.norm(row.getPkValue()).equals(QFilter.norm(o.get(field)))).forEach(o -> {
                    DynamicObject pair = row.copy();
                    pair.set(joined, o);
                    pairs.add(pair);
                });
            }
            rows = pairs;
        }
        rows = Store.select(rows, filters, orderBy);
        return new DynamicObjectCollection(rows.subList(Math.min(start, rows.size()), (int) Math.min((long) start + limit, rows.size())));
    }
}
