/*
 * Edits one score interval in a child form opened from a parent. The form is filled either with
 * the min and max passed in for a new interval or from a serialized row of the parent's
 * "systeminterval" entry. The generate operation fills the entry with evenly spaced scores, and
 * editing a score re-derives min and max. Before savecache runs, the range, the entry rows,
 * duplicate scores and duplicate names are checked, and then min, max, gear count and a score
 * summary are written. afterDoOperation then hands the data entity back to the parent, together
 * with the mode and the row index.
 */
package kd.hr.hbss.formplugin.web.scoreinterval;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public class ScoreIntervalEdit extends HRDataBaseEdit {

    private static final String NAME = "name";
    private static final String DESCRIPTION = "description";
    private static final String GEARS = "gears";
    private static final String MINVALUE = "minvalue";
    private static final String MAXVALUE = "maxvalue";
    private static final String SCORE_INFO = "scoreInfo";
    private static final String ENTRY_ENTITY = "entryentity";
    private static final String SCORE = "score";
    private static final String SAVE_CACHE = "savecache";
    private static final String GENERATE = "generate";

    /**
     * Properties copied one by one from the deserialized entity in hyperLink mode; a property left
     * out of this list is not restored when an existing row is reopened.
     */
    private static final String[] PROP_NAME_ARR =
        new String[] {NAME, DESCRIPTION, GEARS, MINVALUE, MAXVALUE, SCORE_INFO, ENTRY_ENTITY};

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String addNewOrHyperLink = (String) formShowParameter.getCustomParam("addNewOrHyperLink");
        // Any mode other than "hyperLink", a null parameter included, counts as adding new, and
        // only the min and max passed by the opener are filled.
        if (!"hyperLink".equals(addNewOrHyperLink)) {
            BigDecimal minScore = (BigDecimal) formShowParameter.getCustomParam("minscore");
            BigDecimal maxScore = (BigDecimal) formShowParameter.getCustomParam("maxscore");
            this.getModel().setValue(MINVALUE, minScore);
            this.getModel().setValue(MAXVALUE, maxScore);
        } else {
            // dataEntity arrives as a Base64-serialized DynamicObject, and each listed property is
            // copied from it into this form's model.
            String dataEntityStr = (String) formShowParameter.getCustomParam("dataEntity");
            DynamicObject dataEntity =
                (DynamicObject) SerializationUtils.deSerializeFromBase64(dataEntityStr);
            for (String propName : PROP_NAME_ARR) {
                setValue(dataEntity, propName);
            }
        }
    }

    /**
     * Reads the property by its key from the source entity and writes it under the same key here,
     * so both sides must use the same property keys.
     */
    private void setValue(DynamicObject dataEntity, String propName) {
        this.getModel().setValue(propName, dataEntity.get(propName));
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate source = (AbstractOperate) args.getSource();
        // The checks run in order and the first failure cancels the save, so only one error shows
        // at a time. The derived fields are written only after every check passes.
        if (SAVE_CACHE.equals(source.getOperateKey())) {
            if (isMinLargeThanMax()) {
                // 如果最小值比最大值大则不执行保存
                args.setCancel(true);
                return;
            }
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(ENTRY_ENTITY);
            if (entryEntity == null || entryEntity.size() == 0) {
                this.getView().showErrorNotification(ResManager.loadKDString("请生成间隔分录后再保存。",
                    "ScoreIntervalEdit_6", "hrmp-hbss-formplugin", new Object[] {}));
                args.setCancel(true);
                return;
            }
            // A cleared score leaves min and max empty (see scoreChange), so that is what is reported.
            if (entryEntity.stream().anyMatch(row -> row.getBigDecimal(SCORE) == null)) {
                this.getView().showErrorNotification(ResManager.loadKDString("“最小值”和“最大值”不能为空。",
                    "ScoreIntervalEdit_8", "hrmp-hbss-formplugin", new Object[] {}));
                args.setCancel(true);
                return;
            }
            if (checkDup(entryEntity)) {
                this.getView().showErrorNotification(ResManager.loadKDString("存在重复的“分值”，请重新设置。",
                    "ScoreIntervalEdit_1", "hrmp-hbss-formplugin", new Object[] {}));
                args.setCancel(true);
                return;
            }
            if (checkNameDup()) {
                this.getView().showErrorNotification(ResManager.loadKDString("该名称和已有的评分间隔名称重复，请修改。",
                    "ScoreIntervalEdit_7", "hrmp-hbss-formplugin", new Object[] {}));
                args.setCancel(true);
                return;
            }
            // 设置最大值和最小值
            setMinAndMaxValue(entryEntity);
            // 评分信息
            setScoreInfo(entryEntity);
        }
    }

    /**
     * Returns true and shows the error only when both values are BigDecimal and min exceeds max. A
     * null or other-typed value returns false, so empty bounds pass this check.
     */
    private boolean isMinLargeThanMax() {
        Object minValue = this.getModel().getValue(MINVALUE);
        Object maxValue = this.getModel().getValue(MAXVALUE);
        if (minValue instanceof BigDecimal && maxValue instanceof BigDecimal) {
            BigDecimal minValueBD = (BigDecimal) minValue;
            BigDecimal maxValueBD = (BigDecimal) maxValue;
            if (minValueBD.compareTo(maxValueBD) > 0) {
                this.getView().showErrorNotification(
                    ResManager.loadKDString("最小值应小于或等于最大值。", "ScoreIntervalEdit_4",
                        "hrmp-hbss-formplugin", new Object[] {}));
                return true;
            }
        }
        return false;
    }

    /**
     * Single scan for the extreme scores. For example, rows 60, 80, 70 give min 60, max 80 and
     * gears 3, so the gear count always matches the row count after a save.
     */
    private void setMinAndMaxValue(DynamicObjectCollection entryEntity) {
        if (entryEntity != null && entryEntity.size() > 0) {
            BigDecimal minBD = entryEntity.get(0).getBigDecimal(SCORE);
            BigDecimal maxBD = entryEntity.get(0).getBigDecimal(SCORE);
            for (int i = 0; i < entryEntity.size(); ++i) {
                BigDecimal scoreBD = entryEntity.get(i).getBigDecimal(SCORE);
                if (maxBD.compareTo(scoreBD) < 0) {
                    maxBD = scoreBD;
                }
                if (minBD.compareTo(scoreBD) > 0) {
                    minBD = scoreBD;
                }
            }
            this.getModel().setValue(MINVALUE, minBD);
            this.getModel().setValue(MAXVALUE, maxBD);
            this.getModel().setValue(GEARS, entryEntity.size());
        }
    }

    /**
     * Compares every pair with compareTo, so 80 and 80.00 count as duplicates even though equals
     * would tell them apart. Both loops stop at the first matching pair.
     */
    private boolean checkDup(DynamicObjectCollection entryEntity) {
        boolean isDup = false;
        for (int i = 0; i < entryEntity.size(); ++i) {
            BigDecimal scoreBDi = entryEntity.get(i).getBigDecimal(SCORE);
            for (int j = i + 1; j < entryEntity.size(); ++j) {
                BigDecimal scoreBDj = entryEntity.get(j).getBigDecimal(SCORE);
                if (scoreBDi.compareTo(scoreBDj) == 0) {
                    isDup = true;
                    break;
                }
            }
            if (isDup) {
                break;
            }
        }
        return isDup;
    }

    /**
     * Joins the scores with "; " in row order. An integral value such as 80.00 strips to 8E+1
     * (scale -1), so the original is printed with setScale(0) as 80 instead of in exponent form. A
     * fractional value prints stripped, for example 72.50 as 72.5.
     */
    private void setScoreInfo(DynamicObjectCollection entryEntity) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < entryEntity.size(); ++i) {
            BigDecimal scoreBD = entryEntity.get(i).getBigDecimal(SCORE);
            BigDecimal trimmedScore = scoreBD.stripTrailingZeros();
            if (trimmedScore.scale() <= 0) {
                sb.append(scoreBD.setScale(0, RoundingMode.HALF_UP));
            } else {
                sb.append(trimmedScore);
            }
            sb.append("; ");
        }
        // The last separator is cut off. With no rows nothing is written, and any earlier summary
        // is kept.
        if (sb.length() > 2) {
            String scoreInfo = sb.substring(0, sb.length() - 2);
            this.getModel().setValue(SCORE_INFO, scoreInfo);
        }
    }

    /**
     * Compares this form's name in the current locale with intervalnameshow on each parent row. In
     * hyperLink mode the row being edited is skipped, so keeping the same name does not count as a
     * clash.
     */
    private boolean checkNameDup() {
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        String addNewOrHyperLink = (String) showParameter.getCustomParam("addNewOrHyperLink");
        String name = ((OrmLocaleValue) this.getModel().getValue(NAME)).getLocaleValue();
        DynamicObjectCollection entryEntity =
            this.getView().getParentView().getModel().getEntryEntity("systeminterval");
        if (CollectionUtils.isNotEmpty(entryEntity)) {
            for (int i = 0; i < entryEntity.size(); ++i) {
                if ("hyperLink".equals(addNewOrHyperLink)) {
                    int rowIndex = -1;
                    // rowIndex is accepted as an Integer or a String. Any other type leaves -1,
                    // and then no row is skipped.
                    Object rowIndexVal = showParameter.getCustomParam("rowIndex");
                    if (rowIndexVal instanceof Integer) {
                        rowIndex = (int) rowIndexVal;
                    } else if (rowIndexVal instanceof String) {
                        rowIndex = Integer.parseInt((String) rowIndexVal);
                    }
                    // 如果是被修改行，不校验名称重复性
                    if (i == rowIndex) {
                        continue;
                    }
                }
                String intervalnameshow =
                    entryEntity.get(i).getString("intervalnameshow");
                if (HRStringUtils.equals(intervalnameshow, name)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        // savecache hands the data to the parent, and generate rebuilds the entry rows. Other
        // operation keys are ignored.
        switch (operateKey) {
            case SAVE_CACHE:
                doSaveCache();
                break;
            case GENERATE:
                generate();
                break;
            default:
                break;
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String propertyName = e.getProperty().getName();
        switch (propertyName) {
            case SCORE:
                scoreChange(e);
                break;
            default:
                break;
        }
    }

    /**
     * Uses only the first change in the set. The new value is compared with every other row,
     * skipping the edited row, and the scan also re-derives min and max. A null score sets the
     * running extreme to null, and the null guard then stops later scores from replacing it. So
     * while any row has no score, both min and max are written as null.
     */
    private void scoreChange(PropertyChangedArgs e) {
        ChangeData changeData = e.getChangeSet()[0];
        BigDecimal newValueBD = (BigDecimal) changeData.getNewValue();
        int rowIndex = changeData.getRowIndex();
        // 检查重复性
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(ENTRY_ENTITY);
        boolean isDup = false;
        BigDecimal largestInEntry =
            entryEntity.get(0).getBigDecimal(SCORE);
        BigDecimal smallestInEntry =
            entryEntity.get(0).getBigDecimal(SCORE);
        for (int i = 0; i < entryEntity.size(); ++i) {
            BigDecimal scoreBD = entryEntity.get(i).getBigDecimal(SCORE);
            if (scoreBD != null && newValueBD != null && i != rowIndex
                && scoreBD.compareTo(newValueBD) == 0) {
                isDup = true;
            }

            if (scoreBD == null || (largestInEntry != null && largestInEntry.compareTo(scoreBD) < 0)) {
                largestInEntry = scoreBD;
            }

            if (scoreBD == null || (smallestInEntry != null && smallestInEntry.compareTo(scoreBD) > 0)) {
                smallestInEntry = scoreBD;
            }
        }
        // A duplicate only warns and the value stays. The savecache check in beforeDoOperation is
        // what blocks saving it.
        if (isDup) {
            this.getView().showErrorNotification(
                ResManager.loadKDString("存在重复的“分值”，请重新设置。", "ScoreIntervalEdit_1",
                    "hrmp-hbss-formplugin", new Object[] {}));
        }
        // Written even when a duplicate was found, so the bounds always follow the current rows.
        this.getModel().setValue(MINVALUE, smallestInEntry);
        this.getModel().setValue(MAXVALUE, largestInEntry);
    }

    /**
     * Returns the current data entity to the parent with the mode. In hyperLink mode the row index
     * the parent passed in is sent back too; otherwise the mode is "addNew". The rowIndex
     * parameter must be an Integer here for the cast to succeed.
     */
    public void doSaveCache() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String addNewOrHyperLink = (String) formShowParameter.getCustomParam("addNewOrHyperLink");
        Map<String, Object> returnMap = new HashMap<>(16);
        returnMap.put("dataEntity", this.getModel().getDataEntity());
        if (HRStringUtils.equals(addNewOrHyperLink, "hyperLink")) {
            int rowIndex = (int) formShowParameter.getCustomParam("rowIndex");
            returnMap.put("addNewOrHyperLink", "hyperLink");
            returnMap.put("rowIndex", rowIndex);
        } else {
            returnMap.put("addNewOrHyperLink", "addNew");
        }
        // 修改字段后在新增关闭过程中有弹框提示，将其绕过
        getView().getModel().setDataChanged(false);
        this.getView().returnDataToParent(returnMap);
    }

    /**
     * Rebuilds the entry as gears evenly spaced scores from min to max. For example, min 0, max
     * 100 and gears 4 give step 33.3333333333 and scores 0, 33.33, 66.66, 100.
     */
    private void generate() {
        IDataModel model = this.getModel();
        Object gearsObj = model.getValue(GEARS);
        int gears = 0;
        // A non-Integer gear value, null included, falls to the empty-value error at the end.
        // Requiring at least 2 also keeps the divisor gears - 1 from being zero.
        if (gearsObj instanceof Integer) {
            gears = (int) gearsObj;
            if (gears < 2) {
                this.getView()
                    .showErrorNotification(ResManager.loadKDString("“档位数”应大于或等于2。", "ScoreIntervalEdit_3",
                        "hrmp-hbss-formplugin", new Object[] {}));
                return;
            }
            BigDecimal minValue = (BigDecimal) this.getModel().getValue(MINVALUE);
            BigDecimal maxValue = (BigDecimal) this.getModel().getValue(MAXVALUE);
            if (minValue == null || maxValue == null) {
                this.getView()
                    .showErrorNotification(ResManager.loadKDString("“最小值”和“最大值”不能为空。",
                        "ScoreIntervalEdit_8", "hrmp-hbss-formplugin", new Object[] {}));
                return;
            }
            if (isMinLargeThanMax()) {
                // 如果最小值比最大值大则不生成分录
                return;
            }
            // Existing rows are deleted before gears new rows are created, so generate always
            // replaces the entry and never appends to it.
            model.deleteEntryData(ENTRY_ENTITY);
            model.batchCreateNewEntryRow(ENTRY_ENTITY, gears);
            // 步长
            BigDecimal step = maxValue.subtract(minValue).divide(new BigDecimal(gears - 1), 10,
                RoundingMode.HALF_UP);
            for (int i = 0; i < gears; i++) {
                BigDecimal offset = step.multiply(new BigDecimal(i));
                // The offset is truncated toward zero before min is added, so 66.666... becomes
                // 66.66, not 66.67.
                BigDecimal truncatedOffset = offset.setScale(2, RoundingMode.DOWN);
                // The first and last rows get min and max exactly, so rounding of the step never
                // moves the ends of the range.
                if (i == gears - 1) {
                    model.setValue(SCORE, maxValue, i);
                } else if (i == 0) {
                    model.setValue(SCORE, minValue, i);
                } else {
                    model.setValue(SCORE, truncatedOffset.add(minValue), i);
                }
            }
        } else {
            this.getView().showErrorNotification(ResManager.loadKDString("挡位数不能为空", "ScoreIntervalEdit_2",
                "hrmp-hbss-formplugin", new Object[] {}));
        }
    }
}
