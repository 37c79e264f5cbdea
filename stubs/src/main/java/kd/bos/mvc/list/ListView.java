// Stand-in (stubs/) for the host platform's list view, with a tree part for tree lists. Its rows come from the
// data provider after the plug-ins set the filters; methods marked "host side" are how a run drives it.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import host.FormMeta;
import host.Store;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.ListColumn;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.BillClosedCallBackEvent;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class ListView extends AbstractListView {
    private final ControlFilters controlFilters = new ControlFilters();
    private final TreeListView tree;
    private ListDataProvider provider = new ListDataProvider();
    private List<IListColumn> columns;
    private DynamicObjectCollection rows = new DynamicObjectCollection();
    private ListSelectedRowCollection selected = new ListSelectedRowCollection();
    private Object focusRowPkId;

    public ListView(ListShowParameter param, FormMeta meta) {
        super(param, meta);
        tree = "treelist".equals(meta.kind) ? new TreeListView(this) : null;
    }

    /** The tree (initializeTree, the root's refreshNode, initTreeToolbar), the columns, the provider, the rows. */
    @Override
    protected void loadData() {
        model.createNewData();
        EventObject e = new EventObject(this);
        if (tree != null) {
            each(AbstractTreeListPlugin.class, p -> p.initializeTree(e));
            tree.refreshTreeView();
            each(AbstractTreeListPlugin.class, p -> p.initTreeToolbar(e));
        }
        BeforeCreateListColumnsArgs columnArgs = new BeforeCreateListColumnsArgs(this,
            meta.columns.stream().map(ListColumn::new).collect(Collectors.toList()));
        each(AbstractListPlugin.class, p -> p.beforeCreateListColumns(columnArgs));
        columns = columnArgs.getListColumns();
        BeforeCreateListDataProviderArgs providerArgs = new BeforeCreateListDataProviderArgs(this);
        each(AbstractListPlugin.class, p -> p.beforeCreateListDataProvider(providerArgs));
        if (providerArgs.getListDataProvider() != null) {
            provider = providerArgs.getListDataProvider();
        }
        refresh();
    }

    /** Host side: reloads the rows through setFilter, the list's own filters, the filter panel and the provider. */
    public void refresh() {
        SetFilterEvent event = new SetFilterEvent(this);
        each(AbstractListPlugin.class, p -> p.setFilter(event));
        List<QFilter> filters = new ArrayList<>(event.getQFilters());
        ListFilterParameter listFilter = ((ListShowParameter) param).getListFilterParameter();
        filters.add(listFilter.getFilter());
        filters.addAll(listFilter.getQFilters());
        controlFilters.getFilters().forEach((field, values) -> filters.add(values.isEmpty() ? null : new QFilter(field, "in", values)));
        provider.setQuery(meta.entity, meta.join, filters, event.getOrderBy());
        // Every matching row is read in one call. The platform's list asks its provider for one
        // page at a time.
        rows = provider.getData(0, Integer.MAX_VALUE);
    }

    /** Host side: refreshes a tree node; children set by the plug-ins win, else the tree entity's rows under it. */
    public void refreshNode(TreeNode node) {
        RefreshNodeEvent event = new RefreshNodeEvent(tree.getTreeModel(), node.getId());
        each(AbstractTreeListPlugin.class, p -> p.refreshNode(event));
        List<TreeNode> children = event.getChildNodes();
        if (children == null && meta.tree != null) {
            boolean root = node == tree.getTreeModel().getRoot();
            children = Store.query(meta.tree, List.of(), (String) tree.getTreeModel().getQueryParas().get("order")).stream()
                .filter(r -> root ? r.get("parent") == null : node.getId().equals(QFilter.norm(r.get("parent"))))
                .map(r -> new TreeNode(node.getId(), QFilter.norm(r.getPkValue()), r.getString("name")))
                .collect(Collectors.toList());
        }
        if (children != null) {
            node.setChildren(children);
        }
    }

    public DynamicObjectCollection getRows() {
        return rows;
    }

    public List<IListColumn> getColumns() {
        return columns;
    }

    @Override
    protected Control createControl(String key) {
        return "billlistap".equals(key) || "billlist".equals(meta.type(key)) ? new BillList(key, this) : super.createControl(key);
    }

    @Override
    public ControlFilters getControlFilters() {
        return controlFilters;
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selected;
    }

    @Override
    public Object getFocusRowPkId() {
        return focusRowPkId;
    }

    @Override
    public ListSelectedRow getCurrentSelectedRowInfo() {
        return row(focusRowPkId).map(ListView::rowInfo).orElse(null);
    }

    private Optional<DynamicObject> row(Object pkId) {
        return rows.stream().filter(r -> QFilter.norm(r.getPkValue()).equals(QFilter.norm(pkId))).findFirst();
    }

    public static ListSelectedRow rowInfo(DynamicObject row) {
        ListSelectedRow info = new ListSelectedRow(row.getPkValue());
        info.setName(row.getString("name"));
        info.setBillStatus(row.getString("status"));
        return info;
    }

    @Override
    public TreeListView getTreeListView() {
        return tree;
    }

    /** Host side: clicks rows by primary key; the selection carries keys and bill status, the last row has the focus. */
    public void select(Object... pkIds) {
        selected = new ListSelectedRowCollection();
        for (Object pkId : pkIds) {
            ListSelectedRow row = new ListSelectedRow(pkId);
            row(pkId).ifPresent(r -> row.setBillStatus(r.getString("status")));
            selected.add(row);
            focusRowPkId = pkId;
        }
        ListRowClickEvent event = new ListRowClickEvent(getControl("billlistap"), selected);
        each(AbstractListPlugin.class, p -> p.listRowClick(event));
    }

    /** Host side: clicks a link cell; unless a plug-in cancels, the row's bill opens. */
    public void clickHyperLink(String fieldName, Object pkId) {
        focusRowPkId = pkId;
        HyperLinkClickArgs args = new HyperLinkClickArgs(new HyperLinkClickEvent(getControl("billlistap"), fieldName));
        each(AbstractListPlugin.class, p -> p.billListHyperLinkClick(args));
        if (!args.isCancel()) {
            BillShowParameter parameter = new BillShowParameter();
            parameter.setFormId(meta.billForm);
            parameter.setPkId(pkId);
            parameter.setStatus(OperationStatus.EDIT);
            showBill(parameter);
        }
    }

    /** Host side: types into the search box. */
    public void search(String text) {
        SearchEnterEvent event = new SearchEnterEvent(this, text);
        each(AbstractListPlugin.class, p -> p.search(event));
    }

    /** Host side: clicks a tree node. */
    public void focusNode(String nodeId) {
        tree.getTreeModel().setCurrentNodeId(nodeId);
        refresh();
    }

    private void showBill(BillShowParameter parameter) {
        BeforeShowBillFormEvent event = new BeforeShowBillFormEvent(this, parameter);
        each(AbstractListPlugin.class, p -> p.beforeShowBill(event));
        showForm(parameter);
    }

    @Override
    protected void childClosed(FormView child) {
        if (child instanceof BillView) {
            BillClosedCallBackEvent event = new BillClosedCallBackEvent(this);
            each(AbstractListPlugin.class, p -> p.billClosedCallBack(event));
        }
    }

    /**
     * refresh reloads; new opens the bill form; enable, disable and delete, and doenable and dodisable as enable and
     * disable, work on the selected rows.
     */
    @Override
    protected OperationResult execute(String key, OperateOption option) {
        switch (key) {
            case "refresh":
                refresh();
                break;
            case "new":
                BillShowParameter parameter = new BillShowParameter();
                parameter.setFormId(meta.billForm);
                parameter.setStatus(OperationStatus.ADDNEW);
                showBill(parameter);
                break;
            case "doenable":
            case "dodisable":
            case "enable":
            case "disable":
            case "delete":
                OperationResult result = OperationServiceHelper.executeOperate(key.replaceFirst("^do", ""), meta.entity,
                    selected.stream().map(r -> OperationServiceHelper.reference(meta.entity, r.getPrimaryKeyValue()))
                        .toArray(DynamicObject[]::new), option);
                refresh();
                return result;
            default:
                break;
        }
        return new OperationResult(true, null);
    }
}
