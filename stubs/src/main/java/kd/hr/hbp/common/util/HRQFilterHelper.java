// Stand-in (stubs/) for the HR platform's common filters.
package kd.hr.hbp.common.util;

import kd.bos.orm.query.QFilter;

public final class HRQFilterHelper {
    private HRQFilterHelper() {
    }

    public static QFilter buildEnable() {
        return new QFilter("enable", "=", "1");
    }
}
