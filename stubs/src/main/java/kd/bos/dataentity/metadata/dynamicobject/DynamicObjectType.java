// Stand-in (stubs/) for the host platform's entity type: one per entity name, its properties grow as rows set them.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.IDataEntityType;

public class DynamicObjectType implements IDataEntityType, Serializable {
    private static final Map<String, DynamicObjectType> TYPES = new ConcurrentHashMap<>();
    private final String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    private DynamicObjectType(String name) {
        this.name = name;
    }

    public static DynamicObjectType of(String name) {
        return TYPES.computeIfAbsent(name, DynamicObjectType::new);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    /**
     * Properties are added as rows set them, while the platform builds an entity type's properties
     * from its metadata.
     */
    public synchronized void register(String property) {
        if (!properties.containsKey(property)) {
            properties.add(new DynamicProperty(property));
        }
    }
}
