// Stand-in (stubs/) for the host platform's list view.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    ControlFilters getControlFilters();

    ListSelectedRowCollection getSelectedRows();

    Object getFocusRowPkId();

    ListSelectedRow getCurrentSelectedRowInfo();

    ITreeListView getTreeListView();
}
