/*
 * Ids of the organization views that the HR business unit pages work on.
 */
package kd.hr.hbss.common.constants;

public final class HRBUConstants {

    /**
     * The HR management organization view.
     */
    public static final Long HR_VIEW_ID = 11L;

    /**
     * The business unit view that units are imported from.
     */
    public static final Long BU_VIEW_ID = 1L;

    private HRBUConstants() {
    }
}
