/*
 * Codes of the performance level's multi-select changetype field.
 */
package kd.hr.hbss.bussiness.domain.preflevel.enums;

public enum PerfLevelChangeTypeEnum {
    /**
     * The mapping of rule grade levels onto performance levels changed.
     */
    LEVEL_RULE_CHANGE("2");

    private final String changeType;

    PerfLevelChangeTypeEnum(String changeType) {
        this.changeType = changeType;
    }

    public String getChangeType() {
        return changeType;
    }
}
