// Stand-in (stubs/) for the host platform's data model: field values and entry rows of one data entity; edits
// outside beginInit/endInit go to the view's plug-ins as propertyChanged.
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.FormMeta;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.OrgProp;

public abstract class AbstractFormDataModel implements IDataModel {
    private final FormMeta meta;
    private final java.util.function.Consumer<PropertyChangedArgs> changed;
    private final Map<String, DynamicProperty> properties = new HashMap<>();
    private DynamicObject data;
    private boolean dataChanged;
    private int init;

    protected AbstractFormDataModel(FormMeta meta, java.util.function.Consumer<PropertyChangedArgs> changed) {
        this.meta = meta;
        this.changed = changed;
    }

    /** Host side: a new data entity with the form's head fields. */
    public void createNewData() {
        data = new DynamicObject(meta.entity);
        meta.fields().forEach(f -> data.set(f, convert(meta.type(f), null)));
    }

    /** Host side: a copy of a stored row becomes the data entity. */
    public void load(DynamicObject row) {
        data = row.copy();
        meta.fields().stream().filter(f -> !data.keys().contains(f)).forEach(f -> data.set(f, convert(meta.type(f), null)));
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    /**
     * The argument is ignored in this stub and the same row comes back, while the platform's model
     * uses it to ask for entry rows as well.
     */
    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return data;
    }

    @Override
    public Object getValue(String key) {
        return data.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, 0);
    }

    @Override
    public void setValue(String key, Object value, int rowIndex) {
        String entry = meta.entryOf(key);
        DynamicObject target = entry == null ? data : getEntryEntity(entry).get(rowIndex);
        Object old = target.get(key);
        Object converted = convert(meta.type(key), value);
        target.set(key, converted);
        dataChanged = true;
        if (init == 0) {
            changed.accept(new PropertyChangedArgs(getProperty(key), new ChangeData(rowIndex, old, converted)));
        }
    }

    /** Ids on base-data and org fields read their row from the store; a multi-language field always holds a value. */
    private static Object convert(String type, Object value) {
        if ("mltext".equals(type) && !(value instanceof OrmLocaleValue)) {
            return new OrmLocaleValue(value == null ? "" : value instanceof LocaleString ? ((LocaleString) value).getLocaleValue() : value.toString());
        }
        if (value == null || value instanceof DynamicObject) {
            return value;
        }
        if (type.startsWith("basedata:") || type.startsWith("org:")) {
            DynamicObject row = Store.get(type.substring(type.indexOf(':') + 1), value);
            return row == null ? null : row.copy();
        }
        return value instanceof DynamicObjectCollection ? new DynamicObjectCollection((DynamicObjectCollection) value) : value;
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }

    @Override
    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entry) {
        return data.getDynamicObjectCollection(entry);
    }

    @Override
    public void deleteEntryData(String entry) {
        getEntryEntity(entry).clear();
    }

    @Override
    public void batchCreateNewEntryRow(String entry, int count) {
        for (int i = 0; i < count; i++) {
            getEntryEntity(entry).add(new DynamicObject(entry));
        }
    }

    public void batchCreateNewEntryRow(String entry, TableValueSetter setter) {
        for (List<Object> values : setter.getRows()) {
            DynamicObject row = new DynamicObject(entry);
            for (int i = 0; i < values.size(); i++) {
                row.set(setter.getFields().get(i), convert(meta.type(setter.getFields().get(i)), values.get(i)));
            }
            getEntryEntity(entry).add(row);
        }
    }

    @Override
    public DynamicProperty getProperty(String key) {
        return properties.computeIfAbsent(key, k -> meta.type(k).startsWith("org:") ? new OrgProp(k) : new DynamicProperty(k));
    }

    public void beginInit() {
        init++;
    }

    public void endInit() {
        init--;
    }
}
