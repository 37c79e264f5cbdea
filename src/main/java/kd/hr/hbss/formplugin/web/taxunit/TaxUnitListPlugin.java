/*
 * Customises the tax unit list. Before the list columns are built, it asks the hsbs tax direct
 * service whether direct connection is on and removes the tax office column when it is not. When
 * the revise operation starts, it checks the selection and opens the tax unit form for editing in
 * a modal window. After the view log operation runs, it opens the tax task record list. After the
 * sync operation runs, it shows a notice that points to that log.
 */
package kd.hr.hbss.formplugin.web.taxunit;

import java.util.List;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.list.QueryResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 	纳税单位业务列表界面插件
 *  查看日志 操作：查询同步任务的执行日志
 *  修订 操作：适用于已审核且可用的纳税单位
 */
public final class TaxUnitListPlugin extends AbstractListPlugin {
	
	/**
	 * Operation keys that afterDoOperation matches on; keys not listed there are ignored.
	 */
	private final static String OP_VIEWTAXLOG = "donothing_viewtaxlog";
	private final static String OP_SYNTAX = "donothing_syntax";
	
	@Override
	public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
		List<IListColumn> columns = args.getListColumns();
		// buildColumns may remove entries from the list in place, and that same list is handed
		// back to the event.
		List<IListColumn> newColumns = this.buildColumns(columns);
		args.setListColumns(newColumns);
	}
	
	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		FormOperate formOperate = (FormOperate) args.getSource();
		String key = formOperate.getOperateKey();
		switch (key) {
		// Revise is handled before the operation executes, so the form opens from the list
		// selection as it is at click time.
		case "revise":
			this.reviseTaxUnit();
			break;
		}
	}
	
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		// The parent handler runs first, then the keys below.
		super.afterDoOperation(afterDoOperationEventArgs);
		FormOperate formOperate = (FormOperate) afterDoOperationEventArgs.getSource();
		String key = formOperate.getOperateKey();
		switch (key) {
			case OP_VIEWTAXLOG:
				this.viewTaxLogEvent();
				break;
			case OP_SYNTAX:
				getView().showSuccessNotification(
						ResManager.loadKDString(
								"纳税单位正在同步税局，请点击“查看日志”按钮查看任务状态以及结果描述。",
								"TaxUnitListPlugin_2",
								"hrmp-hbss-formplugin", new Object[0])
				);
				break;
		}
	}
	
	/**
	 * 调用查看纳税同步记录清单，参数中设置纳税同步任务的任务类型，令其过滤数据
	 * 不会对页面、数据容器等产生任何影响
	 */
	private void viewTaxLogEvent() {
		ListShowParameter showParameter = new ListShowParameter();
		showParameter.setBillFormId("hsas_taxdirecttaskrecord");
		showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		showParameter.setFormId("bos_list");
		// Only task records whose task type number equals "240" are listed.
		QFilter filter = new QFilter("taxcalapitask.tasktype.number","=","240");
		showParameter.getListFilterParameter().setFilter(filter);
		getView().showForm(showParameter);
	}
	
	private List<IListColumn> buildColumns(List<IListColumn> columns) {
		// The service result is cast to Boolean, and a null result is treated the same as false.
		Boolean isDirectOpen = (Boolean) DispatchServiceHelper.invokeBizService(
				"swc", "hsbs",
				"IHSBSTaxDirectService", "getTaxDirectStatus", new Object[0]);
		// 个税直连开启时保留全部列，否则移除税务机关字段
		if(isDirectOpen != null && isDirectOpen) {
			return columns;
		}
		// removeIf drops every column bound to taxoffices.officesname, so the tax office column is
		// hidden whenever direct connection is off or unknown.
		columns.removeIf(col->"taxoffices.officesname".equals(col.getListFieldKey()));
		return columns;
	}
	
	private void reviseTaxUnit() {
		ListSelectedRowCollection selectedRows = this.getSelectedRows();
		// With no selection the method returns quietly and shows no tip.
		if(selectedRows == null || selectedRows.size() == 0) {
			return;
		}
		if(selectedRows.size() != 1) {
			getView().showTipNotification(
					ResManager.loadKDString(
							"请选择一条记录。",
							"TaxUnitListPlugin_0",
							"hrmp-hbss-formplugin", new Object[0])
			);
			return;
		}
		BillList billList = this.getControl("billlistap");
		// Loads the full data of the selected row, because the status and enable values are read
		// from the query result rather than from the selection itself.
		QueryResult queryResult = billList.queryDataBySelectedRows(selectedRows);
		DynamicObjectCollection collection = queryResult.getCollection();
		DynamicObject taxUnit = collection.get(0);
		String status = taxUnit.getString("status");
		boolean enable = taxUnit.getBoolean("enable");
		// Only a row with status "C" and enable set to true may be revised; any other row gets the
		// tip asking for an approved and enabled record.
		if(StringUtils.equals(status, "C") && enable) {
			BaseShowParameter showParameter = new BaseShowParameter();
			showParameter.setFormId("hbss_taxunit");
			showParameter.getOpenStyle().setShowType(ShowType.Modal);
			showParameter.setStatus(OperationStatus.EDIT);
			showParameter.setPkId(selectedRows.get(0).getPrimaryKeyValue());
			// The isrevise custom parameter tells the opened tax unit form that it was launched by
			// revise rather than by a plain edit.
			showParameter.setCustomParam("isrevise", true);
			this.getView().showForm(showParameter);
		} else {
			getView().showTipNotification(
					ResManager.loadKDString(
							"请选择已审核且可用的记录。",
							"TaxUnitListPlugin_1",
							"hrmp-hbss-formplugin", new Object[0])
			);
		}
	}
}
