// Stand-in (stubs/) for the HR platform's row helper: the id of a referenced row, 0 when there is none.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public final class HRDynamicObjectUtils {
    private HRDynamicObjectUtils() {
    }

    public static long getDynamicObjectFieldId(DynamicObject row, String field) {
        return row == null ? 0L : row.getLong(field);
    }
}
