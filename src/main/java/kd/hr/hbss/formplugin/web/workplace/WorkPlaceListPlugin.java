/*
 * Before the list opens a work place record, it picks a default creation org and passes it as the
 * selectCreateOrg custom parameter, which the edit page copies into createorg.
 */
package kd.hr.hbss.formplugin.web.workplace;

import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.list.IListView;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.mvc.list.AbstractListView;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * 工作地业务列表界面插件
 */
public final class WorkPlaceListPlugin extends HRDataBaseList {

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent event) {
        super.beforeShowBill(event);
        setCreateOrg(event.getParameter());
    }

    // 根据列表的创建组织过滤，传递新单据默认的创建组织
    private void setCreateOrg(BillShowParameter showParameter) {
        IListView listView = (IListView) this.getView();
        ControlFilters controlFilters = listView.getControlFilters();
        // These are the values currently selected in the list's createorg filter.
        List<Object> filter = controlFilters.getFilter("createorg.id");
        if (!CollectionUtils.isEmpty(filter)) {
            if (filter.size() == 1) {
                // With exactly one org selected in the filter, that value is passed on unchanged.
                showParameter.setCustomParam("selectCreateOrg", filter.get(0));
            } else {
                // With several orgs selected, the default comes from the creation orgs allowed for
                // this bill form instead. For example, if the allowed list is [101, 102] and the
                // user's org is 102, then "102" is passed as a string; if the user's org is 103,
                // then 101 is passed.
                List<Long> createOrgList = BaseDataServiceHelper.getCreateOrgList(((AbstractListView) this.getView()).getBillFormId());
                // When the filter is empty, or the allowed list is empty, no parameter is set.
                if (!createOrgList.isEmpty()) {
                    if (createOrgList.contains(RequestContext.get().getOrgId())) {
                        showParameter.setCustomParam("selectCreateOrg", String.valueOf(RequestContext.get().getOrgId()));
                    } else {
                        showParameter.setCustomParam("selectCreateOrg", createOrgList.get(0));
                    }
                }
            }
        }
    }
}
