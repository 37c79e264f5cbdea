// Stand-in (stubs/) for the host platform's list grid control of a list view.
package kd.bos.list;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.list.QueryResult;
import kd.bos.form.control.Control;
import kd.bos.mvc.list.ListView;

public class BillList extends Control {
    public BillList(String key, ListView view) {
        super(key, view);
    }

    private ListView list() {
        return (ListView) getView();
    }

    public ListSelectedRowCollection getCurrentListAllRowCollection() {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        list().getRows().forEach(row -> rows.add(ListView.rowInfo(row)));
        return rows;
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        return list().getCurrentSelectedRowInfo();
    }

    public QueryResult queryDataBySelectedRows(ListSelectedRowCollection rows) {
        return new QueryResult(new DynamicObjectCollection(
            host.Store.byIds(list().getEntityId(), java.util.Arrays.asList(rows.getPrimaryKeyValues()))));
    }
}
