// Stand-in (stubs/) for the host platform's tree control: records the nodes it was asked to expand.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;

public class TreeView extends Control {
    private final List<String> expanded = new ArrayList<>();

    public TreeView(String key, IFormView view) {
        super(key, view);
    }

    public void expand(String nodeId) {
        expanded.add(nodeId);
    }

    public List<String> getExpanded() {
        return expanded;
    }
}
