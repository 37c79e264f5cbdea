// Stand-in (stubs/) for the host platform's operation plug-in: the server-side code that an entity names for its
// operations, run by OperationServiceHelper after the operation's own work.
package kd.bos.entity.plugin;

import kd.bos.entity.plugin.args.EndOperationTransactionArgs;

public abstract class AbstractOperationServicePlugIn {
    public void endOperationTransaction(EndOperationTransactionArgs e) {
    }
}
