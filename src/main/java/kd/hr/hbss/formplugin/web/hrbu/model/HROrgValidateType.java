/*
 * Kinds of change to the organizations of a view that run as a job.
 */
package kd.hr.hbss.formplugin.web.hrbu.model;

public enum HROrgValidateType {
    /**
     * Removal of organizations, with their subordinates, from a view.
     */
    RENOVE
}
