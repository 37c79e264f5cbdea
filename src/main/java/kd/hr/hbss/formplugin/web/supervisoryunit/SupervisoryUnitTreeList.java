/*
 * Keeps supervisory units ordered by number ascending in both the tree and the list.
 * initializeTree writes the order into the tree model's query parameters, and setFilter sets the
 * same order on every list query.
 */
package kd.hr.hbss.formplugin.web.supervisoryunit;

import java.util.EventObject;
import java.util.Map;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.mvc.list.TreeListModel;

public class SupervisoryUnitTreeList extends AbstractTreeListPlugin {

    private static final String ORDER_BY_NUMBER = "number asc";

    @Override
    public void initializeTree(final EventObject e) {
        super.initializeTree(e);
        TreeListModel model = (TreeListModel) getTreeModel();
        Map<String, Object> queryParas = model.getQueryParas();
        queryParas.put("order", ORDER_BY_NUMBER);
    }

    @Override
    public void setFilter(final SetFilterEvent event) {
        super.setFilter(event);
        event.setOrderBy(ORDER_BY_NUMBER);
    }

}
