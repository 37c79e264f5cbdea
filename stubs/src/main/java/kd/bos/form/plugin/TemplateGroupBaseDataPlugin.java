// Stand-in (stubs/) for the host platform's base of grouped base-data tree lists.
package kd.bos.form.plugin;

import kd.bos.list.plugin.AbstractTreeListPlugin;

public class TemplateGroupBaseDataPlugin extends AbstractTreeListPlugin {
}
