// Stand-in (stubs/) for the HR import's context, as set up before the import runs.
package kd.hr.impt.common.plugin;

public class AfterInitContextArgs {
    private boolean disableAutoGenCodeRule;

    public boolean isDisableAutoGenCodeRule() {
        return disableAutoGenCodeRule;
    }

    public void setDisableAutoGenCodeRule(boolean disableAutoGenCodeRule) {
        this.disableAutoGenCodeRule = disableAutoGenCodeRule;
    }
}
