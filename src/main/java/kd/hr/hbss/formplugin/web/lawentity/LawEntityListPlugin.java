/*
 * Drives the legal-entity list in three ways: it opens a separate change form for one selected
 * record, refreshes the list when forms opened from it close, and pushes selected records to a
 * remote enterprise-creation service in batches. beforeDoOperation intercepts two operation keys
 * and cancels the standard operation once it has handled them itself. State between opening a form
 * and its close callback is passed through the page cache under CHGINFFLAG and CHGSAVEFLAG. The
 * sync button is shown only when afterBindData finds the required environment and configuration.
 */
package kd.hr.hbss.formplugin.web.lawentity;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.IListView;
import kd.bos.list.events.BillClosedCallBackEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.result.ApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRQFilterHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.common.util.HRXKUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * hbss_lawentity列表插件实现
 * 
 */
public final class LawEntityListPlugin extends HRDataBaseList {
    private static final Log logger = LogFactory.getLog(LawEntityListPlugin.class);

    /**
     * 变更操作key
     */
    private static final String OP_LAWCHANGE = "lawchange";

    /**
     * FormModel，实体类型
     */
    private static final String ENTITYTYPE = "entitytype";

    /**
     * 显示变更页面标识
     */
    private static final String SHOWCHGFLAG = "showChgFlag";

    private static final String SHOWCHGFLAG_YES = "yes";

    private static final String PROPCTL = "propctl";

    /**
     * Field key of the operating status; it is read both to block changes and to forward the
     * current value to the change form.
     */
    private static final String OPRSTS = "oprsts";

    private static final String OPRSTS_1 = "1";

    /**
     * Operating-status value that chkIsAllowChg rejects; its tip text reports the entity as
     * deregistered.
     */
    private static final String OPRSTS_2 = "2";

    private static final String ADMINORG = "adminorg";

    private static final String ADDRESS = "address";

    /**
     * 变更是否保存成功标识
     */
    private static final String CHGSAVEFLAG = "chgSaveFlag";

    /**
     * 保存成功标识，'savesuccess'
     */
    private static final String SAVESUCCESS = "savesuccess";

    /**
     * Page-cache key set when a record's number link is clicked; billClosedCallBack reads it to
     * decide whether to refresh.
     */
    private static final String CHGINFFLAG = "chgInfFlag";

    /**
     * billClosedCallBack refreshes only when the value cached under CHGINFFLAG equals this one.
     */
    private static final String CLOSECHGINFFLAG = "closeChgInfFlag";

    /**
     * 同步法人企业操作key
     */
    private static final String OP_SYNC_ENTERPRISE = "syncenterprise";

    /**
     * 批量同步法人企业，每批次处理数量
     */
    private static final int BATCH_SIZE = 500;

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }

    /**
     * Shows the sync-enterprise button only when HRXKUtils reports the XK environment and the
     * enabled hrcs_esignspmgr record's id equals the fixed id below. Outside that environment, or
     * with no enabled record, the button stays hidden.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // 判断是否为XK环境，控制同步按钮显示
        boolean isXKEnv = HRXKUtils.isXKEnvironment();
        if (isXKEnv) {
            // 查询签章配置参数
            DynamicObject eSignSPDyn = new HRBaseServiceHelper("hrcs_esignspmgr")
                .loadDynamicObject(HRQFilterHelper.buildEnable());
            // 当前集成产品 2468904752272918528
            if (eSignSPDyn != null && eSignSPDyn.getLong("id") == 2468904752272918528L) {
                getView().setVisible(Boolean.TRUE, OP_SYNC_ENTERPRISE);
            } else {
                getView().setVisible(Boolean.FALSE, OP_SYNC_ENTERPRISE);
            }
        } else {
            getView().setVisible(Boolean.FALSE, OP_SYNC_ENTERPRISE);
        }
    }

    /**
     * For lawchange, the change form opens and the standard operation is cancelled only when
     * exactly one row is selected and chkIsAllowChg passes. On an empty selection or a failed
     * check, the method returns without cancelling. For syncenterprise, the sync always runs and
     * the operation is always cancelled, so the platform never runs its own handling of that key.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate op = (AbstractOperate)args.getSource();
        String operateKey = op.getOperateKey();
        if (HRStringUtils.equals(operateKey, OP_LAWCHANGE)) {
            IListView view = (IListView)getView();
            ListSelectedRowCollection selectRows = view.getSelectedRows();
            if (CollectionUtils.isEmpty(selectRows)) {
                return;
            }
            boolean isAllowChg = chkIsAllowChg(selectRows);
            if (!isAllowChg) {
                return;
            }
            openChgView(selectRows);
            // Cancelling after the form is shown keeps the platform from running its own lawchange
            // operation as well.
            args.setCancel(true);
        } else if (HRStringUtils.equals(operateKey, OP_SYNC_ENTERPRISE)) {
            syncEnterprise();
            args.setCancel(true);
        }
    }

    /**
     * Only a click on the number field marks the page cache. billClosedCallBack later consumes
     * that mark to refresh the list.
     */
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        if (StringUtils.equals("number", args.getHyperLinkClickEvent().getFieldName())) {
            getView().getPageCache().put(CHGINFFLAG, CLOSECHGINFFLAG);
        }
    }

    /**
     * Runs when a bill opened from the list closes. It refreshes only if the number link set the
     * flag, and it removes the flag first so that later closes do not refresh again.
     */
    public void billClosedCallBack(BillClosedCallBackEvent e) {
        String chgInfFlag = this.getPageCache().get(CHGINFFLAG);
        if (null != chgInfFlag && StringUtils.equals(chgInfFlag, CLOSECHGINFFLAG)) {
            getView().getPageCache().remove(CHGINFFLAG);
            getView().invokeOperation("refresh");
        }
    }

    /**
     * Handles the close of the change form opened by openChgView, identified by the
     * reflashPararentData action id. The success notice appears only when CHGSAVEFLAG in this page
     * cache equals savesuccess, and the flag is then removed so the notice does not repeat. The
     * list is refreshed whether or not a save happened.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        if (event.getActionId().equals("reflashPararentData")) {
            String chgSaveFlag = this.getPageCache().get(CHGSAVEFLAG);
            if (StringUtils.equals(chgSaveFlag, SAVESUCCESS)) {
                getView().showSuccessNotification(
                    ResManager.loadKDString("保存成功。", "LawEntityListPlugin_1", "hrmp-hbss-formplugin", new Object[0]));
                getView().getPageCache().remove(CHGSAVEFLAG);
            }
            getView().invokeOperation("refresh");
        }
    }

    /**
     * 同步法人企业，支持批量处理（每批次最多500条）
     */
    private void syncEnterprise() {
        // Everything runs inside one try. Any failure, including a service error or a result
        // missing an expected key, logs the exception and shows one generic tip. Batches already
        // sent before the failure are not reported to the user.
        try {
            IListView view = (IListView)getView();
            ListSelectedRowCollection selectRows = view.getSelectedRows();
            // An empty selection is reported to the user without calling the service.
            if (CollectionUtils.isEmpty(selectRows)) {
                getView().showTipNotification(ResManager.loadKDString("请先勾选需要同步的法律实体数据。", "LawEntityListPlugin_5",
                    "hrmp-hbss-formplugin", new Object[0]));
                return;
            }

            // 获取选中数据的主键集合
            List<Object> pkIds = new ArrayList<>();
            for (ListSelectedRow row : selectRows) {
                pkIds.add(row.getPrimaryKeyValue());
            }

            // 加载法律实体数据
            QFilter filter = new QFilter("id", "in", pkIds);
            HRBaseServiceHelper lawHelper = new HRBaseServiceHelper("hbss_lawentity");
            // Loads only the fields that buildEnterpriseDataList reads.
            DynamicObject[] lawEntities = lawHelper.load("adminorg.id,firmname,uniformsocialcreditcode,representative",
                new QFilter[] {filter});

            // 构建数据列表
            List<Map<String, Object>> dataList = buildEnterpriseDataList(lawEntities);

            // 分批处理
            int totalSuccess = 0;
            int totalFail = 0;
            List<String> allFailReasons = new ArrayList<>();
            String errorMessage = null;

            // Walks the list in slices of BATCH_SIZE. For example, 1201 items give the sublists
            // [0,500), [500,1000) and [1000,1201), the last one capped by Math.min, so there are
            // three service calls. An empty dataList makes no call and reports 0 successes.
            for (int i = 0; i < dataList.size(); i += BATCH_SIZE) {
                List<Map<String, Object>> batch = dataList.subList(i, Math.min(i + BATCH_SIZE, dataList.size()));

                // 调用远程服务
                Map<String, Object> argMap = new HashMap<>();
                argMap.put("dataList", batch);

                // Each batch is a separate remote call to createEnterprise, with the batch stored
                // under the key dataList.
                ApiResult apiResult = (ApiResult)DispatchServiceHelper.invokeBizService("ceco", "ccas",
                    "ESignIntegrationService", "createEnterprise", new Object[] {argMap});
                // The result data must be a map holding Integer successCount and failCount values.
                // A missing count fails on unboxing and lands in the catch block.
                Map<String, Object> data = (Map<String, Object>)apiResult.getData();

                // 累加结果
                totalSuccess += (Integer)data.get("successCount");
                int failCount = (Integer)data.get("failCount");
                totalFail += failCount;

                // Fail reasons are collected only for batches that report failures, and a null
                // reason list is skipped.
                if (failCount > 0) {
                    List<String> reasons = (List<String>)data.get("failReasons");
                    if (reasons != null) {
                        allFailReasons.addAll(reasons);
                    }
                }

            }

            // 提示结果
            handleBatchSyncResult(totalSuccess, totalFail, allFailReasons, errorMessage);

        } catch (Exception e) {
            logger.error("syncEnterprise error:", e);
            getView().showTipNotification(ResManager.loadKDString("同步法人企业失败，请查看日志。", "LawEntityListPlugin_6",
                "hrmp-hbss-formplugin", new Object[0]));
        }
    }

    /**
     * 构建法人企业数据列表
     */
    private List<Map<String, Object>> buildEnterpriseDataList(DynamicObject[] lawEntities) {
        // Maps each loaded legal entity to one request entry, using the key names the service
        // receives: the admin org id becomes enterprise, firmname becomes companyname, and
        // representative becomes legalperson. Every entry carries the current user's id as
        // serviceadmin.
        List<Map<String, Object>> dataList = new ArrayList<>(10);
        long currUserId = RequestContext.get().getCurrUserId();
        for (DynamicObject entity : lawEntities) {
            Map<String, Object> map = new HashMap<>(16);
            map.put("enterprise", entity.getLong("adminorg.id"));
            map.put("companyname", entity.getString("firmname"));
            map.put("uniformsocialcreditcode", entity.getString("uniformsocialcreditcode"));
            map.put("legalperson", entity.getString("representative"));
            map.put("serviceadmin", currUserId);
            dataList.add(map);
        }

        return dataList;
    }

    /**
     * 处理批量同步结果
     */
    private void handleBatchSyncResult(int totalSuccess, int totalFail, List<String> allFailReasons,
        String errorMessage) {
        // With no failures and no errorMessage, for example 3 successes, a success notification
        // shows the count 3. Otherwise a dialog lists both counts, for example 2 succeeded and 1
        // failed, followed by each collected reason on its own line. The first branch applies only
        // when an errorMessage is given and both totals are zero.
        if (errorMessage != null && totalSuccess == 0 && totalFail == 0) {
            // 完全失败（所有批次都调用失败）
            getView().showMessage(String.format(ResManager.loadKDString("同步失败：%s", "LawEntityListPlugin_9",
                "hrmp-hbss-formplugin", new Object[0]), errorMessage));
        } else if (totalFail == 0 && errorMessage == null) {
            // 全部成功
            getView().showSuccessNotification(String.format(
                ResManager.loadKDString("同步成功，共成功同步%s条数据。", "LawEntityListPlugin_7", "hrmp-hbss-formplugin", new Object[0]),
                totalSuccess));
        } else {
            // 部分成功或失败
            StringBuilder sb = new StringBuilder();
            sb.append(String.format(ResManager.loadKDString("同步完成，成功%s条，失败%s条。", "LawEntityListPlugin_8",
                "hrmp-hbss-formplugin", new Object[0]), totalSuccess, totalFail));

            if (!allFailReasons.isEmpty()) {
                String tips = ResManager.loadKDString("失败原因：", "LawEntityListPlugin_10", "hrmp-hbss-formplugin",
                    new Object[0]);
                sb.append(tips);
                for (String reason : allFailReasons) {
                    sb.append("\r\n").append(reason);
                }
            }

            if (errorMessage != null) {
                String tips = String.format(ResManager.loadKDString("部分批次调用失败：%s", "LawEntityListPlugin_11",
                    "hrmp-hbss-formplugin", new Object[0]), errorMessage);
                sb.append("\r\n").append(tips);
            }

            getView().showMessage(sb.toString());
        }
    }

    /**
     * chkIsAllowChg has already ensured that exactly one row is selected. The record's current
     * values are re-read from hbss_lawentity and passed as custom parameters. The form opens in
     * edit status on a new main tab, with a close callback that closedCallBack recognises.
     */
    private void openChgView(ListSelectedRowCollection selectRows) {
        HRBaseServiceHelper lawHelper = new HRBaseServiceHelper("hbss_lawentity");
        DynamicObject lawEntity = lawHelper.queryOne(
            "name,entitytype,propctl,oprsts,description,adminorg,address",
            selectRows.get(0).getPrimaryKeyValue());
        BaseShowParameter showParam = new BaseShowParameter();
        showParam.setFormId("hbss_lawentitychg");
        showParam.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParam.setPkId(lawEntity.getPkValue());
        showParam.setStatus(OperationStatus.EDIT);
        showParam.setCustomParam(SHOWCHGFLAG, SHOWCHGFLAG_YES);
        showParam.setCustomParam("name", lawEntity.get("name"));
        showParam.setCustomParam(ENTITYTYPE, lawEntity.get(ENTITYTYPE));
        showParam.setCustomParam(PROPCTL, lawEntity.get(PROPCTL));
        showParam.setCustomParam(OPRSTS, lawEntity.get(OPRSTS));
        showParam.setCustomParam("description", lawEntity.getString("description"));
        DynamicObject adminOrg = (DynamicObject)lawEntity.get(ADMINORG);
        // The admin org key, the entity's address and the org's faddress are passed only when an
        // admin org is set; otherwise the change form receives none of them.
        if (null != adminOrg) {
            showParam.setCustomParam(ADMINORG, adminOrg.getPkValue());
            showParam.setCustomParam(ADDRESS, lawEntity.get(ADDRESS));
            showParam.setCustomParam("faddress", adminOrg.getString("faddress"));
        }
        showParam.setCloseCallBack(new CloseCallBack(this, "reflashPararentData"));
        getView().showForm(showParam);
    }

    /**
     * Returns whether lawchange may proceed and shows a tip for the first rule that fails. The
     * rules are checked in order: exactly one row must be selected. If that row's bill status is B
     * or C, the hbss_parameterconfig entry for hbss_lawentity must not have auditcheck on, and
     * with no such entry status B or C is allowed. Finally, the operating status must not equal
     * OPRSTS_2.
     */
    private boolean chkIsAllowChg(ListSelectedRowCollection selectRows) {
        int rowSize = selectRows.size();
        if (rowSize != 1) {
            getView().showTipNotification(ResManager.loadKDString("单次操作只允许变更一条数据。", "LawEntityListPlugin_3",
                "hrmp-hbss-formplugin", new Object[0]));
            return false;
        }
        String dataSts = selectRows.get(0).getBillStatus();
        if ("B".equals(dataSts) || "C".equals(dataSts)) {
            HRBaseServiceHelper configHelper = new HRBaseServiceHelper("hbss_parameterconfig");
            DynamicObject paramConfig =
                configHelper.queryOne("auditcheck", new QFilter[] {new QFilter("basedatafield", "=", "hbss_lawentity")});
            if (null != paramConfig) {
                boolean isAudit = (Boolean)paramConfig.get("auditcheck");
                if (isAudit) {
                    getView().showTipNotification(ResManager.loadKDString("当前实体的参数配置已开启审核模式，只允许变更数据状态为暂存的数据。",
                        "LawEntityListPlugin_4", "hrmp-hbss-formplugin", new Object[0]));
                    return false;
                }
            }
        }
        HRBaseServiceHelper lawHelper = new HRBaseServiceHelper("hbss_lawentity");
        // The operating status is queried fresh from the database rather than taken from the list
        // row.
        DynamicObject lawEntity = lawHelper.queryOne(OPRSTS, selectRows.get(0).getPrimaryKeyValue());
        String oprSts = lawEntity.getString(OPRSTS);
        if (StringUtils.equals(oprSts, OPRSTS_2)) {
            getView().showTipNotification(ResManager.loadKDString("经营状态为已注销无法变更。", "LawEntityListPlugin_2", "hrmp-hbss-formplugin", new Object[0]));
            return false;
        }
        return true;
    }

    private void chkOprSts(Object pkId) {
        HRBaseServiceHelper lawHelper = new HRBaseServiceHelper("hbss_lawentity");
        DynamicObject lawEntity = lawHelper.queryOne(OPRSTS, pkId);
        String oprSts = lawEntity.getString(OPRSTS);
        if (StringUtils.equals(oprSts, OPRSTS_2)) {
            getView().showTipNotification(ResManager.loadKDString("经营状态为已注销无法变更。", "LawEntityListPlugin_2", "hrmp-hbss-formplugin", new Object[0]));
        }
    }
}
