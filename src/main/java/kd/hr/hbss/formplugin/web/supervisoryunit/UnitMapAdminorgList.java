/*
 * List page that runs donothing_automapadminorg in two passes behind a confirmation dialog. The
 * first invocation is cancelled in beforeDoOperation, which shows an OK/Cancel box. When the user
 * confirms, confirmCallBack calls executeAutoMap, which invokes the same operation again with
 * skipConfirm set to "1", and that flag lets it pass beforeDoOperation. afterDoOperation then
 * reports success or failure and refreshes the list. No field state is kept between the passes,
 * because the operation option carries the flag.
 */
package kd.hr.hbss.formplugin.web.supervisoryunit;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * 机构属性值映射列表
 *
 */
public final class UnitMapAdminorgList extends HRDataBaseList {

    private static final Log LOGGER = LogFactory.getLog(UnitMapAdminorgList.class);

    private static final String OP_AUTO_MAP_ADMIN_ORG = "donothing_automapadminorg";

    /**
     * 用户点击确定 回调函数ID
     */
    private static final String CALLBACK_AUTO_MAP = "automapadminorg_confirmcallback";

    /**
     * Option variable that marks an invocation coming from the confirmation callback. Only the
     * value "1" skips the dialog.
     */
    private static final String OPTION_SKIP_CONFIRM = "skipConfirm";

    @Override
    public void beforeDoOperation(final BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        if (OP_AUTO_MAP_ADMIN_ORG.equals(operateKey)) {
            // 判断是否要显示确认框。如果参数中skipConfirm为"1"则不弹出确认框
            OperateOption option = formOperate.getOption();
            // A null option, a missing variable or any value other than "1" falls through to the
            // dialog.
            if (option != null && "1".equals(option.getVariableValue(OPTION_SKIP_CONFIRM, null))) {
                return;
            }
            // Cancels this first invocation. The real run starts only after confirmation, through
            // confirmCallBack and executeAutoMap.
            args.setCancel(true);
            String msg = ResManager.loadKDString("将按信用代码优先、名称次之的规则自动匹配，无法唯一匹配的需手动维护。确定继续？",
                "UnitMapAdminorgList_0", "hrmp-hbss-formplugin", new Object[0]);
            getView().showConfirm(msg, MessageBoxOptions.OKCancel,
                new ConfirmCallBackListener(CALLBACK_AUTO_MAP));
        }
    }

    /**
     * operateKey : donothing_automapadminorg
     */
    @Override
    public void afterDoOperation(final AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);

        if (OP_AUTO_MAP_ADMIN_ORG.equals(args.getOperateKey())) {
            OperationResult opResult = args.getOperationResult();
            // A null result is treated the same as an unsuccessful one and shows the failure tip.
            if (opResult != null && opResult.isSuccess()) {
                this.getView().showSuccessNotification(ResManager.loadKDString("操作成功。",
                    "UnitMapAdminorgList_2", "hrmp-hbss-formplugin", new Object[0]));
            } else {
                this.getView().showTipNotification(ResManager.loadKDString("操作失败。",
                    "UnitMapAdminorgList_3", "hrmp-hbss-formplugin", new Object[0]));
            }
            // The list is refreshed whichever notification was shown.
            this.getView().invokeOperation("refresh");
        }
    }

    /**
     * 消息框回调
     *
     * @param messageBoxClosedEvent 回调参数
     */
    @Override
    public void confirmCallBack(final MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // Both Yes and OK count as confirmation even though the box is OKCancel. Any other result,
        // or another callback id, does nothing.
        if (CALLBACK_AUTO_MAP.equals(messageBoxClosedEvent.getCallBackId())
            && (MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())
                || MessageBoxResult.OK.equals(messageBoxClosedEvent.getResult()))) {
            this.executeAutoMap();
        }
    }

    private void executeAutoMap() {
        // A fresh option carries the skip flag, so the re-invoked operation passes
        // beforeDoOperation and does not loop back into the dialog.
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue(OPTION_SKIP_CONFIRM, "1");
        this.getView().invokeOperation(OP_AUTO_MAP_ADMIN_ORG, operateOption);
    }
}
