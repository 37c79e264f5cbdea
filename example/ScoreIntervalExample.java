// Example run: plays the host's part and no more. It opens hbss_scoreinterval through the stand-in host under a
// plain parent, fills it as a user would, generates the scores, saves them to the parent and prints the result.
import java.math.BigDecimal;
import java.util.Map;

import host.Host;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;

public class ScoreIntervalExample {
    public static void main(String[] args) {
        FormShowParameter parentParameter = new FormShowParameter();
        parentParameter.setFormId("example_parent");
        FormView parent = Host.open(parentParameter);

        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hbss_scoreinterval");
        parameter.setCustomParam("addNewOrHyperLink", "addNew");
        parent.showForm(parameter);
        FormView interval = parent.lastShown();

        interval.getModel().setValue("name", "Four gears");
        interval.getModel().setValue("gears", 4);
        interval.getModel().setValue("minvalue", new BigDecimal("0"));
        interval.getModel().setValue("maxvalue", new BigDecimal("100"));
        interval.invokeOperation("generate");
        interval.invokeOperation("savecache");

        for (DynamicObject row : interval.getModel().getEntryEntity("entryentity")) {
            System.out.println("score: " + row.getBigDecimal("score"));
        }
        DynamicObject returned = (DynamicObject) ((Map<?, ?>) interval.getReturnData()).get("dataEntity");
        System.out.println("returned to the parent: scoreInfo=" + returned.getString("scoreInfo") + ", gears="
            + returned.get("gears") + ", min=" + returned.get("minvalue") + ", max=" + returned.get("maxvalue"));
        interval.getNotifications().forEach(System.out::println);
    }
}
