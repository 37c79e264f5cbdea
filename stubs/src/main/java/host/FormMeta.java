// Stand-in host (stubs/): a form's metadata, read from the project's forms/<formId>.properties.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Keys: kind (bill, list or treelist; a plain form when absent), plugins, opplugins (the operation plug-ins of the
 * entity whose id the file bears), entity (defaults to the form id),
 * columns, tree (the entity of a tree list's default nodes), join (entity.field: each row joined to the rows of
 * that entity whose field points at it). A bill form may carry its list under the same keys prefixed "list.".
 * Every other key is a field or control type: basedata:entity, org:entity, combo, mulcombo, mltext, label, html,
 * billlist; entry fields as entry.field.
 */
public final class FormMeta {
    public final String formId;
    public final String kind;
    public final String entity;
    public final String tree;
    public final String join;
    /** The form that a list's new record or row link opens: the bill sharing the file, else the list's entity. */
    public final String billForm;
    public final List<String> plugins;
    public final List<String> opPlugins;
    public final List<String> columns;
    private final Properties props;

    private FormMeta(String formId, Properties props, String prefix, String defaultKind) {
        this.formId = formId;
        this.props = props;
        this.kind = props.getProperty(prefix + "kind", defaultKind);
        this.entity = props.getProperty(prefix + "entity", formId);
        this.tree = props.getProperty(prefix + "tree");
        this.join = props.getProperty(prefix + "join");
        this.plugins = list(props.getProperty(prefix + "plugins"));
        this.opPlugins = list(props.getProperty("opplugins"));
        this.columns = list(props.getProperty(prefix + "columns"));
        this.billForm = prefix.isEmpty() ? entity : formId;
    }

    /** The form, or with asList its list: a list-kind file as it is, else the file's "list." keys. */
    public static FormMeta of(String formId, boolean asList) {
        Properties props = new Properties();
        try (InputStream in = FormMeta.class.getResourceAsStream("/forms/" + formId + ".properties")) {
            if (in != null) {
                props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        boolean listFile = props.getProperty("kind", "").endsWith("list");
        return asList && !listFile ? new FormMeta(formId, props, "list.", "list") : new FormMeta(formId, props, "", "form");
    }

    /** The type of a field or control ("" when not listed); an entry field is found under entry.field too. */
    public String type(String key) {
        String entry = entryOf(key);
        return props.getProperty(entry == null ? key : entry + "." + key, "");
    }

    public String entryOf(String field) {
        if (props.containsKey(field)) {
            return null;
        }
        return props.stringPropertyNames().stream().filter(k -> k.endsWith("." + field) && !k.startsWith("list."))
            .map(k -> k.substring(0, k.length() - field.length() - 1)).findFirst().orElse(null);
    }

    /** Head fields of the form's model: keys that are neither settings, entry fields nor plain controls. */
    public List<String> fields() {
        return props.stringPropertyNames().stream().filter(k -> !k.contains(".")
            && !Arrays.asList("kind", "plugins", "opplugins", "entity", "tree", "join", "columns").contains(k)
            && !Arrays.asList("label", "html", "billlist").contains(props.getProperty(k))).sorted().toList();
    }

    private static List<String> list(String value) {
        return value == null || value.isBlank() ? Collections.emptyList()
            : Arrays.stream(value.split(",")).map(String::trim).toList();
    }
}
