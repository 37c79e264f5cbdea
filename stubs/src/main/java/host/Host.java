// Stand-in host (stubs/): opens forms from their parameters and keeps the open pages by page id.
package host;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;

public final class Host {
    private static final Map<String, FormView> PAGES = new HashMap<>();
    private static int seq;

    private Host() {
    }

    /** Forgets the open pages and the stored rows. */
    public static void reset() {
        PAGES.clear();
        Store.clear();
    }

    /** Opens a form with no parent, as a menu would. */
    @SuppressWarnings("unchecked")
    public static <T extends FormView> T open(FormShowParameter parameter) {
        return (T) show(parameter, null);
    }

    /** Builds the view the metadata asks for (a list for a list parameter), registers it, then opens it. */
    public static FormView show(FormShowParameter parameter, FormView parent) {
        boolean asList = parameter instanceof ListShowParameter;
        String formId = asList ? ((ListShowParameter) parameter).getBillFormId() : parameter.getFormId();
        FormMeta meta = FormMeta.of(formId, asList);
        if (parameter.getPageId() == null) {
            parameter.setPageId(formId + "#" + ++seq);
        }
        if (parent != null) {
            parameter.setParentPageId(parent.getPageId());
        }
        FormView view = asList ? new ListView((ListShowParameter) parameter, meta)
            : "bill".equals(meta.kind) ? new BillView(parameter, meta) : new FormView(parameter, meta);
        PAGES.put(parameter.getPageId(), view);
        view.open();
        return view;
    }

    public static FormView page(String pageId) {
        return pageId == null ? null : PAGES.get(pageId);
    }

    public static void remove(String pageId) {
        PAGES.remove(pageId);
    }
}
