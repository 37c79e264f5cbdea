// Stand-in (stubs/) for the host platform's entity type of a row.
package kd.bos.dataentity.metadata;

public interface IDataEntityType {
    String getName();

    DataEntityPropertyCollection getProperties();
}
