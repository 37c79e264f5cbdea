// Stand-in (stubs/) for the host platform's operation service over the row store: save-like keys store the rows,
// enable and disable set "enable" on stored rows, delete removes them; any other key changes nothing.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import host.Store;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;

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
        return missing.isEmpty() ? new OperationResult(true, null)
            : new OperationResult(false, entity + ": " + String.join(", ", missing) + " not found");
    }

    /** Host side: a row of the entity that holds only its primary key. */
    public static DynamicObject reference(String entity, Object pkId) {
        DynamicObject row = new DynamicObject(entity);
        row.set("id", pkId);
        return row;
    }
}
