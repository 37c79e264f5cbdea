/*
 * Edit plugin whose property-change handler is empty, so field changes add nothing beyond the base
 * class.
 */
package kd.hr.hbss.formplugin.web.laborrel;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 *劳动关系列表映射修改状态相关插件
 *
 */
public final class LaborrelStatusEditPlugin extends HRDataBaseEdit {
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
    }
}
