/*
 * Rules shared by the HR business unit lists: which version is listed and which keys this edition does not offer.
 */
package kd.hr.hbss.bussiness.service.hrbu;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRXKUtils;

public final class HRBUValidationService {

    private HRBUValidationService() {
    }

    /**
     * Keeps only the current version of each record.
     */
    public static QFilter getVersionQFilter() {
        return new QFilter("iscurrentversion", "=", "1");
    }

    /**
     * The XK environment has no freezing of organizations, so its freeze and unfreeze keys are hidden; other
     * editions hide nothing.
     */
    public static String[] getHideTag() {
        return HRXKUtils.isXKEnvironment() ? new String[] {"freeze", "unfreeze"} : new String[0];
    }
}
