// Stand-in (stubs/) for the host platform's bill view: its operations run on its data entity in the row store.
package kd.bos.mvc.bill;

import host.FormMeta;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.IBillView;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class BillView extends FormView implements IBillView {
    private BillOperationStatus billStatus;

    public BillView(FormShowParameter param, FormMeta meta) {
        super(param, meta);
    }

    @Override
    public void setBillStatus(BillOperationStatus billStatus) {
        this.billStatus = billStatus;
    }

    public BillOperationStatus getBillStatus() {
        return billStatus;
    }

    @Override
    protected OperationResult execute(String key, OperateOption option) {
        return OperationServiceHelper.executeOperate(key, meta.entity, new DynamicObject[] {model.getDataEntity()}, option);
    }
}
