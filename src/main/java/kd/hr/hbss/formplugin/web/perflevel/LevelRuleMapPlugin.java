/*
 * Lets a user map the grade levels of one chosen rule grade onto the performance level rows of a
 * parent form, as one of several child pages embedded in that parent. The parent view, found
 * through the "parentId" show parameter, is shared state. Its page cache holds the JSON set of
 * child page ids under "rulemapentitypage", a count under "ruleLevelNumber", and the id of the
 * child page that opened the parent's "rulegradef7" selector. Its "entryentity" rows supply the
 * level names. Picking a rule grade always goes through the parent's selector, filtered so that no
 * two child pages pick the same grade. The chosen grade fills the "rulegradelevel" combo, and
 * every edit is checked for order and marks the parent's change type.
 */
package kd.hr.hbss.formplugin.web.perflevel;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbss.bussiness.domain.preflevel.enums.PerfLevelChangeTypeEnum;

/**
 * 标尺等级与绩效等级的映射配置
 */
public class LevelRuleMapPlugin extends AbstractFormPlugin implements AfterF7SelectListener, BeforeF7SelectListener {

    /**
     * Page-cache flag set while the reselect confirmation is open. beforeF7Select prompts only
     * when the flag is absent, and confirmCallBack clears it whichever button was pressed.
     */
    private static final String LEVEL_RULE_CONFIRM_KEY = "levelruleconfironkey";

    private static final String RULE_CHANGE = "rulechange";

    private static final String RULEGRADE_ID = "rulegrade.id";

    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        super.confirmCallBack(event);
        String actionId = event.getCallBackId();
        IPageCache iPageCache = this.getPageCache();
        if (HRStringUtils.equals(actionId, RULE_CHANGE)) {
            if (event.getResult() == MessageBoxResult.Yes) {
                DynamicObject dynamicObject = this.getModel().getDataEntity();
                BasedataEdit scoreSys = this.getView().getParentView().getControl("rulegradef7");// 父页面的标尺F7
                // The exclusion list holds every child page's grade plus this page's current one,
                // so the parent selector cannot offer a grade that is already taken, including the
                // one being replaced.
                List<Long> ids = new ArrayList<>(getFilterIds());
                ids.add(dynamicObject.getLong(RULEGRADE_ID));
                scoreSys.setQFilter(new QFilter("id", "not in", ids));
                // This field's own selector is cancelled in beforeF7Select, so the parent's
                // rulegradef7 control is clicked instead. Recording this page id in the parent
                // cache marks which child page opened it.
                scoreSys.click();
                this.getView().getParentView().getPageCache().put("scoresystemcurrentpage", this.getView().getPageId());
                // Sends the actions queued on the parent view, including the selector click, to
                // the client.
                this.getView().sendFormAction(this.getView().getParentView());
                FormShowParameter showParameter = this.getView().getFormShowParameter();
                String pageId = (String) showParameter.getCustomParam("parentId");
                // Confirming a new grade discards the existing mapping. The rows are rebuilt from
                // the parent's level names, with every grade level empty.
                this.levelScoreMapReload(pageId);
            }
            // Removed after both Yes and Cancel, so the next click on the field can prompt again.
            iPageCache.remove(LEVEL_RULE_CONFIRM_KEY);
        }
    }

    /**
     * 获取各映射页面已选择的标尺id集合
     * @return 已选标尺id集合
     */
    private List<Long> getFilterIds() {
        List<Long> ids = new ArrayList<>();
        IFormView iFormView = this.getView().getParentView();
        IPageCache pageCache = iFormView.getPageCache();
        // Reads the child page ids the parent registered. The set includes this page itself,
        // because afterCreateNewData adds it, and pages whose view can no longer be found are
        // skipped.
        Set<String> pageIdSet = SerializationUtils.fromJsonString(pageCache.get("rulemapentitypage"), Set.class);
        if (pageIdSet.size() > 0) {
            for (String pageId : pageIdSet) {
                IFormView childView = this.getView().getView(pageId);
                if (HRObjectUtils.isEmpty(childView)) {
                    continue;
                }
                IDataModel childModel = childView.getModel();
                ids.add(childModel.getDataEntity().getLong(RULEGRADE_ID));
            }
        }
        return ids;
    }

    @Override
    public void afterF7Select(AfterF7SelectEvent afterF7SelectEvent) {
        String fieldKey = ((Control) afterF7SelectEvent.getSource()).getKey();
        // After a pick, the combo items are rebuilt from the newly chosen grade.
        if (HRStringUtils.equals("rulegrade", fieldKey)) {
            this.initComboItem();
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String fieldKey = ((Control) beforeF7SelectEvent.getSource()).getKey();
        IPageCache iPageCache = this.getPageCache();
        // The built-in selector is always cancelled. The branches below either ask for
        // confirmation or open the parent's rulegradef7 selector instead.
        beforeF7SelectEvent.setCancel(true);// 取消原生的F7弹出方式
        // A grade is already set and no confirmation is pending, so the user must confirm before
        // the mapping is cleared. The flag stops a second prompt while the first is open. If the
        // flag is set and a grade exists, neither branch runs and the click does nothing.
        if (HRStringUtils.isEmpty(iPageCache.get(LEVEL_RULE_CONFIRM_KEY))
                && HRStringUtils.equals("rulegrade", fieldKey)
                && !HRObjectUtils.isEmpty(this.getModel().getValue("rulegrade"))) {
            iPageCache.put(LEVEL_RULE_CONFIRM_KEY, Boolean.TRUE.toString());
            this.getView().showConfirm(
                ResManager.loadKDString("如重新选择标尺等级，原配置信息将被清空，确认操作？",
                    "LevelRuleMapPlugin_2", "hrmp-hbss-formplugin", new Object[0]),
                MessageBoxOptions.OKCancel, ConfirmTypes.Default,
                new ConfirmCallBackListener(RULE_CHANGE, this));
        } else if (HRStringUtils.equals("rulegrade", fieldKey)
                && HRObjectUtils.isEmpty(this.getModel().getValue("rulegrade"))) {
            // No grade is set yet, so there is nothing to clear. The parent selector opens
            // straight away, excluding grades chosen on any child page.
            List<Long> ids = new ArrayList<>(getFilterIds());
            BasedataEdit rule = this.getView().getParentView().getControl("rulegradef7");// 父页面的标尺F7
            rule.setQFilter(new QFilter("id", "not in", ids));
            rule.click();
            this.getView().getParentView().getPageCache().put("scoresystemcurrentpage", this.getView().getPageId());
            this.getView().sendFormAction(this.getView().getParentView());
            // Clears any leftover confirmation flag so that a later reselect can prompt.
            iPageCache.remove(LEVEL_RULE_CONFIRM_KEY);
        }
    }

    /**
     * Rebuilds the rulegradelevel combo from the chosen grade's gradeconfigentry rows. Each
     * non-empty rulegrade text not seen before becomes an item whose value is its 1-based row
     * position. Duplicates and blanks are skipped without renumbering, so rows "A", "A", "B" give
     * items A=1 and B=3. With no grade chosen, the existing items are left unchanged.
     */
    private void initComboItem() {
        DynamicObject dynamicObject = this.getModel().getDataEntity().getDynamicObject("rulegrade");
        if (HRObjectUtils.isEmpty(dynamicObject)) {
            return;
        }
        DynamicObjectCollection dycs = dynamicObject.getDynamicObjectCollection("gradeconfigentry");
        Set<String> item = new HashSet<>();
        ComboEdit ruleGradeLevelEdit = this.getControl("rulegradelevel");
        List<ComboItem> comboItems = new ArrayList<>(16);
        for (int index = 0; index < dycs.size(); index++) {
            ComboItem comboItem = new ComboItem(new LocaleString(dycs.get(index).getString("rulegrade")), String.valueOf(index + 1));
            if (!item.contains(dycs.get(index).getString("rulegrade"))
                    && (!comboItems.contains(comboItem))
                    && HRStringUtils.isNotEmpty(dycs.get(index).getString("rulegrade"))) {
                comboItems.add(comboItem);
                item.add(dycs.get(index).getString("rulegrade"));
            }
        }
        ruleGradeLevelEdit.setComboItems(comboItems);
    }

    /**
     * Registers this page in the parent's child-page set first, so that getFilterIds and the
     * delete operation see it. The page is then filled in one of three ways. A rule_id parameter
     * fixes the grade, hides delete, reloads rows from the parent and also records the page under
     * rulemustmapentitypage. An index parameter copies the parent's saved mapping row at that
     * position. Otherwise only the level rows are loaded.
     */
    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        String index = (String) showParameter.getCustomParam("index");
        String pageId = (String) showParameter.getCustomParam("parentId");
        Long ruleID = (Long) showParameter.getCustomParam("rule_id");
        Boolean relRuleGradeFlag = (Boolean) showParameter.getCustomParam("isrelrulegrade");// 关联标尺标识
        IFormView iFormView = this.getView().getView((String) showParameter.getCustomParam("parentId"));
        // The set is read back from JSON and rewritten in full each time. When the cache holds
        // nothing, a new empty set is started.
        Set<String> pageIdSet = HRStringUtils.isNotEmpty(iFormView.getPageCache().get("rulemapentitypage"))
                ? (Set<String>) SerializationUtils.fromJsonString(iFormView.getPageCache().get("rulemapentitypage"), Set.class)
                : new HashSet<>();
        pageIdSet.add(this.getView().getPageId());
        iFormView.getPageCache().put("rulemapentitypage", SerializationUtils.toJsonString(pageIdSet));
        if (!HRObjectUtils.isEmpty(ruleID)) {
            this.getModel().setValue("rulegrade", ruleID);
            this.initComboItem();
            this.getView().setVisible(Boolean.FALSE, new String[]{"delete"});// 将删除按钮隐藏
            this.levelScoreMapReload(pageId);

            Set<String> mustPageIdSet = HRStringUtils.isNotEmpty(iFormView.getPageCache().get("rulemustmapentitypage"))
                    ? (Set<String>) SerializationUtils
                    .fromJsonString(iFormView.getPageCache().get("rulemustmapentitypage"), Set.class)
                    : new HashSet<>();
            mustPageIdSet.add(this.getView().getPageId());
            iFormView.getPageCache().put("rulemustmapentitypage", SerializationUtils.toJsonString(mustPageIdSet));
        } else if (HRStringUtils.isNotEmpty(index)) {
            this.showParentEntry(index, pageId, relRuleGradeFlag);
        } else {
            levelScoreMapReload(pageId);
        }
    }

    /**
     * Copies row number index of the parent's rulemapentryentity into this page: first its grade,
     * then its sub-rows. The index must be a valid position in that collection, and when the
     * parent has no rows nothing changes. The grade is set before initComboItem so that the combo
     * items exist before the copied rulegradelevel values are written.
     */
    private void showParentEntry(String index, String pageId, Boolean relRuleGradeFlag) {
        DynamicObjectCollection entryEntities = this.getView().getView(pageId)
                .getModel().getEntryEntity("rulemapentryentity");
        if (entryEntities.size() == 0) {
            return;
        }
        this.getModel().deleteEntryData("entryentity");
        DynamicObject dynamicObject = entryEntities.get(Integer.parseInt(index));
        DynamicObject dyc = this.getModel().getDataEntity();
        dyc.set("rulegrade", dynamicObject.get("rulegrade"));
        this.initComboItem();
        this.setEntryEntity(dynamicObject);
        // The page is locked to its grade when either the show parameter or the copied parent row
        // marks it as linked. The flag is also stored on this page's data entity.
        if (relRuleGradeFlag || dynamicObject.getBoolean("isrelrulegrade")) {
            dyc.set("isrelrulegrade", true);
            this.getView().setVisible(Boolean.FALSE, new String[]{"delete"});// 将删除按钮隐藏
            this.getView().setEnable(Boolean.FALSE, new String[]{"rulegrade"});// 冻结标尺
        }
    }

    /**
     * 根据父页面映射分录的子分录设置本页分录
     *
     * @param dynamicObject 父页面映射分录行
     */
    private void setEntryEntity(DynamicObject dynamicObject) {
        // The field order given to the setter must match the value order in each addRow. beginInit
        // and endInit wrap the batch row creation, and updateView then refreshes the grid.
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        DynamicObjectCollection subEntryEntities = dynamicObject.getDynamicObjectCollection("rulesubentryentity");
        model.beginInit();
        TableValueSetter setter = new TableValueSetter(new String[0]);
        setter.addField("perflevelrule", new Object[0]);// 绩效等级规则
        setter.addField("rulegradelevel", new Object[0]);// 标尺等级
        setter.addField("ruledescription", new Object[0]);// 说明
        for (DynamicObject entry : subEntryEntities) {
            setter.addRow(new Object[]{entry.get("perflevelrule"), entry.get("rulegradelevel"), entry.get("ruledescription")});
        }
        model.batchCreateNewEntryRow("entryentity", setter);
        model.endInit();
        this.getView().updateView("entryentity");
    }

    /**
     * Replaces all rows with one row per row of the parent's entryentity, in the same order,
     * copying only levelname into perflevelrule. Grade levels and descriptions start empty, so
     * parent levels X, Y, Z give three unmapped rows X, Y, Z.
     */
    private void levelScoreMapReload(String pageId) {
        this.getModel().deleteEntryData("entryentity");
        IFormView iFormView = this.getView();
        AbstractFormDataModel model = (AbstractFormDataModel) iFormView.getModel();
        model.beginInit();
        DynamicObjectCollection entryEntities = this.getView().getView(pageId).getModel()
                .getDataEntity(Boolean.TRUE).getDynamicObjectCollection("entryentity");
        TableValueSetter setter = new TableValueSetter(new String[0]);
        setter.addField("perflevelrule", new Object[0]);// 绩效等级规则
        for (DynamicObject entry : entryEntities) {
            setter.addRow(new Object[]{entry.get("levelname")});
        }
        model.batchCreateNewEntryRow("entryentity", setter);
        model.endInit();
        iFormView.updateView("entryentity");
    }

    /**
     * Unlike reload, this keeps the rows and their mapped grade levels and only rewrites
     * perflevelrule by position, so row i takes the name of parent row i. It relies on the two row
     * counts lining up.
     */
    private void levelScoreMapUpdate(String pageId) {
        IFormView iFormView = this.getView();
        AbstractFormDataModel model = (AbstractFormDataModel) iFormView.getModel();
        model.beginInit();
        DynamicObjectCollection entryEntities = this.getView().getView(pageId).getModel()
                .getDataEntity(Boolean.TRUE).getDynamicObjectCollection("entryentity");
        for (int index = 0; index < entryEntities.size(); index++) {
            model.setValue("perflevelrule", entryEntities.get(index).getString("levelname"), index);
        }
        model.endInit();
        iFormView.updateView("entryentity");
    }

    /**
     * Acts only after a successful operation. reload and update sync level names from the parent,
     * and delete removes this child page.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult opResult = afterDoOperationEventArgs.getOperationResult();
        if (opResult != null && opResult.isSuccess()) {
            FormShowParameter showParameter = this.getView().getFormShowParameter();
            switch (afterDoOperationEventArgs.getOperateKey()) {
                case "reload":
                    this.levelScoreMapReload((String) showParameter.getCustomParam("parentId"));
                    break;
                case "update":
                    this.levelScoreMapUpdate((String) showParameter.getCustomParam("parentId"));
                    break;
                case "delete":
                    IFormView iFormView = this.getView().getView((String) showParameter.getCustomParam("parentId"));
                    Set<String> pageIdSet = SerializationUtils.fromJsonString(iFormView.getPageCache().get("rulemapentitypage"), Set.class);
                    String numStr = iFormView.getPageCache().get("ruleLevelNumber");
                    // The page is removed only if at least one mapping remains and the page set is
                    // either empty or has more than one entry. For example, a count of "2" gives
                    // num 1 and the page closes, while "1" gives 0 and only the tip is shown.
                    int num = Integer.parseInt(numStr) - 1;
                    if (num >= 1 && (HRObjectUtils.isEmpty(pageIdSet) || pageIdSet.size() > 1)) {
                        iFormView.getPageCache().put("ruleLevelNumber", String.valueOf(num));
                        // The count and the page set are both updated before closing, so later
                        // exclusion filters and deletes no longer see this page.
                        pageIdSet.remove(this.getView().getPageId());
                        iFormView.getPageCache().put("rulemapentitypage", SerializationUtils.toJsonString(pageIdSet));
                        this.getView().close();
                    } else {
                        this.getView().showTipNotification(
                            ResManager.loadKDString("关闭“启用”开关，即可取消评分分制与绩效等级的映射配置。",
                                "LevelRuleMapPlugin_1", "hrmp-hbss-formplugin", new Object[0]));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Any field change on this page, not only the two cases handled below, marks the parent's
     * change type.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        String fieldKey = evt.getProperty().getName();
        switch (fieldKey) {
            case "rulegradelevel":
                this.checkRuleLevel(evt);
                break;
            case "rulegrade":
                this.initComboItem();
                break;
            default:
                break;
        }
        setChangeType();
    }

    /**
     * 如果父页面是插入数据操作，则在变更类型中记录等级规则变更
     */
    private void setChangeType() {
        String pageId = (String) this.getView().getFormShowParameter().getCustomParam("parentId");
        IFormView iFormView = this.getView().getView(pageId);
        String hisAction = (String) iFormView.getFormShowParameter().getCustomParam("his_action");
        // Acts only when the parent was opened with his_action "open_insert_data_page". The
        // parent's changetype is a comma-wrapped list. Existing non-empty codes are kept, the
        // level-rule code is added, and the set is written back sorted with leading and trailing
        // commas, so ",a,c," plus code b becomes ",a,b,c,". A code already present is not
        // repeated.
        if (HRStringUtils.equals("open_insert_data_page", hisAction)) {
            Set<String> changeType = new HashSet<>(16);
            String oldType = iFormView.getModel().getDataEntity().getString("changetype");
            String[] values = oldType.split(",");
            for (String value : values) {
                if (HRStringUtils.isNotEmpty(value)) {
                    changeType.add(value);
                }
            }
            changeType.add(PerfLevelChangeTypeEnum.LEVEL_RULE_CHANGE.getChangeType());
            if (!HRObjectUtils.isEmpty(changeType) && changeType.size() > 0) {
                TreeSet<String> set = new TreeSet<String>(changeType);
                iFormView.getModel().setValue("changetype", "," + Joiner.on(",").join(set) + ",");
            }
            iFormView.updateView("changetype");
            // Pushes the parent's updated field to the client, because the change was made from
            // this child page.
            this.getView().sendFormAction(iFormView);
        }
    }

    /**
     * Keeps grade levels non-decreasing down the rows and without gaps, reading only the first
     * change in the set. A rejected edit is undone by writing a value back. Example: rows hold 2
     * and 4. Setting row 0 to 5 fails against the next row (5 - 4 > 0) and row 0 returns to 2,
     * while setting it to 4 is allowed because equal values pass.
     */
    private void checkRuleLevel(PropertyChangedArgs evt) {
        DynamicObjectCollection entryEntities = this.getView().getModel().getDataEntity(Boolean.TRUE).getDynamicObjectCollection("entryentity");
        int selectRowInd = evt.getChangeSet()[0].getRowIndex();
        Object oldValue = evt.getChangeSet()[0].getOldValue();
        Object newValue = evt.getChangeSet()[0].getNewValue();
        // 清空
        if (newValue == null) {
            // 最后一行不提示
            // 判断当前行下一行是否有值，有则触发提示（不支持跳行清空）
            if (selectRowInd < entryEntities.size() - 1
                    && entryEntities.get(selectRowInd + 1).get("rulegradelevel") != null) {
                // 提示请按照顺序填写
                this.getModel().setValue("rulegradelevel", oldValue, selectRowInd);
                this.getView().showTipNotification(ResManager.loadKDString("请按顺序填写。",
                        "LevelRuleMapPlugin_3", "hrmp-hbss-formplugin", new Object[0]));
            }
            return;
        }
        // The combo value is read as an int, so levels are compared by their 1-based item values
        // rather than by their text.
        int current = entryEntities.get(selectRowInd).getInt("rulegradelevel");

        // 和上一行比较ranking，判断是否从小到大
        if (selectRowInd > 0) {
            // 上一行为空不允许填写
            if (entryEntities.get(selectRowInd - 1).get("rulegradelevel") == null) {
                // A value placed after an empty previous row is cleared rather than restored, so
                // gaps cannot form, and the plain order tip is shown.
                this.getModel().setValue("rulegradelevel", null, selectRowInd);
                this.getView().showTipNotification(ResManager.loadKDString("请按顺序填写。",
                        "LevelRuleMapPlugin_3", "hrmp-hbss-formplugin", new Object[0]));
                return;
            }
            int prevInd = entryEntities.get(selectRowInd - 1).getInt("rulegradelevel");
            int differ = (current - prevInd);// 正：本级大于前驱 负：本级小于前驱
            if (differ < 0) {
                this.getModel().setValue("rulegradelevel", oldValue, selectRowInd);
                this.showRuleCheckTip();
                return;
            }
        }
        // 和下一行比较ranking，判断是否从小到大
        if (selectRowInd < entryEntities.size() - 1) {
            if (entryEntities.get(selectRowInd + 1).get("rulegradelevel") == null) {
                // An empty next row puts no upper bound on this value.
                return;
            }
            int nextInd = entryEntities.get(selectRowInd + 1).getInt("rulegradelevel");
            int differ = (current - nextInd);// 正：本级大于后继 负：本级小于后继
            if (differ > 0) {
                this.getModel().setValue("rulegradelevel", oldValue, selectRowInd);
                this.showRuleCheckTip();
            }
        }
    }

    /**
     * Opens the hbss_rulechecktip form modally when a value breaks the order against a neighbour.
     * Gaps and out-of-order clears use the plain tip instead.
     */
    private void showRuleCheckTip() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hbss_rulechecktip");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(parameter);
    }

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        // Both listeners are attached only to rulegrade, so the selector cancel in beforeF7Select
        // affects only that field.
        BasedataEdit ruleGradeEdit = this.getView().getControl("rulegrade");
        ruleGradeEdit.addAfterF7SelectListener(this);
        ruleGradeEdit.addBeforeF7SelectListener(this);
    }
}
