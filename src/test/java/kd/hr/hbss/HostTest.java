/*
 * Base of the host tests: resets the host before each test and gives short ways to open a form, a
 * record or a list through it.
 */
package kd.hr.hbss;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;

import host.Host;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;

/** Each test starts on an empty store with no open pages and the settings at their defaults. */
public abstract class HostTest {
    /**
     * JUnit runs this before every test, so records and pages left by one test never reach the
     * next.
     */
    @BeforeEach
    void resetHost() {
        Host.reset();
        // Clears the system properties that tests may set, so a value set by one test does not
        // carry into later ones.
        List.of("host.xk", "host.taxdirect", "host.user", "host.org", "SIHC_SOESS_CLIENTSTYPE").forEach(System::clearProperty);
    }

    /**
     * Opens the form with no record; the caller picks the view type T, so a wrong choice fails
     * only when the result is cast.
     */
    protected static <T extends FormView> T form(String formId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        return Host.open(parameter);
    }

    /**
     * Asks for the record pkId in the given status; the form's plug-ins may still open it in
     * another status, as the cycle tests check.
     */
    protected static <T extends FormView> T bill(String formId, Object pkId, OperationStatus status) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pkId);
        parameter.setStatus(status);
        return Host.open(parameter);
    }

    /**
     * Opens the list of the given bill form.
     */
    protected static ListView list(String billFormId) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(billFormId);
        return Host.open(parameter);
    }
}
