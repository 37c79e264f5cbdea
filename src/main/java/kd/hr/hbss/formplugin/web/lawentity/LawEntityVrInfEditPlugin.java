/*
 * Sets up the legal-entity form before data is bound, based on the entitytype value already in the
 * model. For types 1 and 2, the propctl field and the fs_orginfo panel are shown, and propctl and
 * adminorg become mandatory. Any other non-empty type hides them and clears the mandatory flags.
 * An empty type only hides both and leaves the mandatory settings as they are.
 */
package kd.hr.hbss.formplugin.web.lawentity;

import java.util.EventObject;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 法律实体编辑插件实现
 * 
 */
public final class LawEntityVrInfEditPlugin extends HRDataBaseEdit {
    private static final String ENTITYTYPE = "entitytype";

    private static final String PROPCTL = "propctl";

    private static final String ADMINORG = "adminorg";

    private static final String FS_ORGINFO = "fs_orginfo";

    private static final String ENTITYTYPE_1 = "1";

    private static final String ENTITYTYPE_2 = "2";

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        initView();
    }

    /**
     * A successful save marks the opening list's page cache, if any, which shows the saved notice when this form
     * closes.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        if (StringUtils.equals("save", ((FormOperate)args.getSource()).getOperateKey())
            && args.getOperationResult().isSuccess() && getView().getParentView() != null) {
            getView().getParentView().getPageCache().put("chgSaveFlag", "savesuccess");
        }
    }

    private void initView() {
        IDataModel model = getModel();
        IFormView view = getView();
        String entityType = (String)model.getValue(ENTITYTYPE);
        if (StringUtils.isNotEmpty(entityType)) {
            handlePropCtl(entityType);
            handleOrgInfo(entityType);
        } else {
            view.setVisible(Boolean.FALSE, new String[] {PROPCTL});
            view.setVisible(Boolean.FALSE, new String[] {FS_ORGINFO});
        }
        // Copies the description custom parameter, when the opener passed one, into the model.
        // Resetting the changed flag afterwards keeps this value, and anything set before it, from
        // marking the form as modified.
        Object description = view.getFormShowParameter().getCustomParam("description");
        if (description != null) {
            model.setValue("description", description);
        }
        model.setDataChanged(false);
    }

    /**
     * Keeps the adminorg mandatory flag in step with the fs_orginfo visibility for the given type.
     */
    private void handleOrgInfo(String entityType) {
        BasedataEdit bdEdit = this.getView().getControl(ADMINORG);
        if (StringUtils.equals(ENTITYTYPE_1, entityType) || StringUtils.equals(ENTITYTYPE_2, entityType)) {
            getView().setVisible(Boolean.TRUE, new String[] {FS_ORGINFO});
            bdEdit.setMustInput(Boolean.TRUE);
        } else {
            getView().setVisible(Boolean.FALSE, new String[] {FS_ORGINFO});
            bdEdit.setMustInput(Boolean.FALSE);
        }
    }

    private void handlePropCtl(String entityType) {
        MulComboEdit mulEdit = this.getView().getControl(PROPCTL);
        if (StringUtils.equals(ENTITYTYPE_1, entityType) || StringUtils.equals(ENTITYTYPE_2, entityType)) {
            getView().setVisible(Boolean.TRUE, new String[] {PROPCTL});
            mulEdit.setMustInput(Boolean.TRUE);
        } else {
            getView().setVisible(Boolean.FALSE, new String[] {PROPCTL});
            mulEdit.setMustInput(Boolean.FALSE);
        }
    }
}
