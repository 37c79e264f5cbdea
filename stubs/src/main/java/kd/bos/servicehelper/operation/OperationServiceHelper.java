// Stand-in (stubs/) for the host platform's operation service over the row store: save-like keys store the rows,
// enable and disable set "enable" on stored rows, delete removes them; any other key changes nothing. Then the
// operation plug-ins that the entity's metadata names (opplugins) run on the rows.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import host.FormMeta;
import host.Store;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;

public final class OperationServiceHelper {
    private OperationServiceHelper() {
    }

    public static OperationResult executeOperate(String key, String entity, DynamicObject[] rows, OperateOption option) {
        boolean saveLike = "save".equals(key) || "submit".equals(key) || "donew".equals(key) || "doupdate".equals(key)
            || key.endsWith("save");
        boolean onStored = "enable".equals(key) || "disable".equals(key) || "delete".equals(key);
        List<String> missing = new ArrayList<>();
        for (DynamicObject row : rows) {
            DynamicObject stored = Store.get(entity, row.getPkValue());
            if (saveLike) {
                Store.save(row);
            } else if (onStored && stored == null) {
                missing.add(String.valueOf(row.getPkValue()));
            } else if ("delete".equals(key)) {
                Store.remove(entity, row.getPkValue());
            } else if (onStored) {
                DynamicObject changed = stored.copy();
                changed.set("enable", "enable".equals(key) ? "1" : "0");
                Store.save(changed);
            }
        }
        if (!missing.isEmpty()) {
            return new OperationResult(false, entity + ": " + String.join(", ", missing) + " not found");
        }
        for (String name : FormMeta.of(entity, false).opPlugins) {
            try {
                ((AbstractOperationServicePlugIn) Class.forName(name).getDeclaredConstructor().newInstance())
                    .endOperationTransaction(new EndOperationTransactionArgs(key, rows));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("operation plug-in " + name + " of " + entity, e);
            }
        }
        return new OperationResult(true, null);
    }

    /** Host side: a row of the entity that holds only its primary key. */
    public static DynamicObject reference(String entity, Object pkId) {
        DynamicObject row = new DynamicObject(entity);
        row.set("id", pkId);
        return row;
    }
}
