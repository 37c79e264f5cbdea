// Stand-in (stubs/) for the host platform's data row: values by property name, dotted paths read through references.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject implements Serializable {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) {
        this(DynamicObjectType.of(entityName));
    }

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    /** Reads a property or a dotted path ("org.id"); a missing property gives null. A leading own entity name is skipped. */
    public Object get(String path) {
        // A property that was never set gives null in this stub, while the platform's
        // DynamicObject throws for a property its entity type does not define.
        if (values.containsKey(path)) {
            return values.get(path);
        }
        int dot = path.indexOf('.');
        if (dot < 0) {
            return null;
        }
        String head = path.substring(0, dot);
        if (!values.containsKey(head) && head.equals(type.getName())) {
            return get(path.substring(dot + 1));
        }
        Object ref = values.get(head);
        return ref instanceof DynamicObject ? ((DynamicObject) ref).get(path.substring(dot + 1)) : null;
    }

    /**
     * Any name is accepted and added to the type, whereas the platform's row only takes properties
     * its entity type defines.
     */
    public void set(String name, Object value) {
        values.put(name, value);
        type.register(name);
    }

    public String getString(String path) {
        Object v = get(path);
        return v == null ? null : v instanceof LocaleString ? ((LocaleString) v).getLocaleValue() : v.toString();
    }

    public long getLong(String path) {
        Object v = get(path);
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getLong("id");
        }
        return v instanceof Number ? ((Number) v).longValue() : v == null || v.toString().isBlank() ? 0L : Long.parseLong(v.toString());
    }

    public int getInt(String path) {
        return (int) getLong(path);
    }

    public boolean getBoolean(String path) {
        Object v = get(path);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    public BigDecimal getBigDecimal(String path) {
        Object v = get(path);
        return v == null || v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
    }

    public DynamicObject getDynamicObject(String path) {
        return (DynamicObject) get(path);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object v = values.get(name);
        if (!(v instanceof DynamicObjectCollection)) {
            v = new DynamicObjectCollection();
            set(name, v);
        }
        return (DynamicObjectCollection) v;
    }

    public OrmLocaleValue getLocaleString(String path) {
        Object v = get(path);
        return v == null || v instanceof OrmLocaleValue ? (OrmLocaleValue) v : new OrmLocaleValue(getString(path));
    }

    /**
     * The key is always read from "id" here, while the platform reads the type's primary-key
     * property.
     */
    public Object getPkValue() {
        return values.get("id");
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    /** Host side: the property names this row holds. */
    public Collection<String> keys() {
        return values.keySet();
    }

    /** Host side: a copy whose entry rows are copied too, so edits stay off the original. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        values.forEach((k, v) -> copy.set(k, v instanceof DynamicObjectCollection ? ((DynamicObjectCollection) v).copy() : v));
        return copy;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
