package kd.hr.hbss.formplugin.web.scoreinterval;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.hr.hbss.HostTest;

class ScoreIntervalEditTest extends HostTest {
    @Test
    void generateFillsEvenlySpacedScores() {
        FormView parent = form("plain_parent");
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hbss_scoreinterval");
        parameter.setCustomParam("minscore", new BigDecimal("0"));
        parameter.setCustomParam("maxscore", new BigDecimal("100"));
        parent.showForm(parameter);
        FormView interval = parent.lastShown();
        interval.getModel().setValue("gears", 4);
        interval.invokeOperation("generate");
        assertEquals("0,33.33,66.66,100", interval.getModel().getEntryEntity("entryentity").stream()
            .map(r -> r.getBigDecimal("score").toPlainString()).collect(Collectors.joining(",")));
    }
}
