/*
 * Reads the tax unit's entry in the parameter configuration.
 */
package kd.hr.hbss.bussiness.servicehelper.taxunit;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class TaxUnitServiceHelper {

    private TaxUnitServiceHelper() {
    }

    /**
     * Whether a tax unit must name its law entity: the isrellawentity switch of the hbss_parameterconfig entry for
     * hbss_taxunit, false when there is no such entry.
     */
    public static boolean getIsRelLawEntity() {
        DynamicObject paramConfig = new HRBaseServiceHelper("hbss_parameterconfig").queryOne("isrellawentity",
            new QFilter[] {new QFilter("basedatafield", "=", "hbss_taxunit")});
        return paramConfig != null && paramConfig.getBoolean("isrellawentity");
    }
}
