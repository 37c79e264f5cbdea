// Stand-in (stubs/) for the host platform's transaction handle: markRollback undoes, on close, what the block wrote to the row store.
package kd.bos.db.tx;

import java.util.Map;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class TXHandle implements AutoCloseable {
    private final Map<String, Map<String, DynamicObject>> snapshot = Store.snapshot();
    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (rollback) {
            Store.restore(snapshot);
        }
    }
}
