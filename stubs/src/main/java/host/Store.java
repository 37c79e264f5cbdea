// Stand-in host (stubs/): the in-memory row store per entity name, its queries, and transaction snapshots.
package host;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public final class Store {
    private static Map<String, Map<String, DynamicObject>> tables = new HashMap<>();
    private static long nextId = 100_000L;

    private Store() {
    }

    public static void clear() {
        tables = new HashMap<>();
    }

    /** Puts a row built from name/value pairs ("id", 1L, "name", "A") and returns the stored row. */
    public static DynamicObject put(String entity, Object... pairs) {
        DynamicObject row = new DynamicObject(entity);
        for (int i = 0; i < pairs.length; i += 2) {
            row.set((String) pairs[i], pairs[i + 1]);
        }
        save(row);
        return get(entity, row.getPkValue());
    }

    /** Stores a copy of the row under its entity, giving it an id first when it has none. */
    public static void save(DynamicObject row) {
        if (row.getPkValue() == null || "0".equals(QFilter.norm(row.getPkValue()))) {
            row.set("id", ++nextId);
        }
        table(row.getDataEntityType().getName()).put(QFilter.norm(row.getPkValue()), row.copy());
    }

    public static DynamicObject get(String entity, Object id) {
        return table(entity).get(QFilter.norm(id));
    }

    public static boolean remove(String entity, Object id) {
        return table(entity).remove(QFilter.norm(id)) != null;
    }

    /** Copies of the entity's rows, in the order they were first stored. */
    public static List<DynamicObject> all(String entity) {
        return table(entity).values().stream().map(DynamicObject::copy).collect(Collectors.toList());
    }

    /** Copies of the entity's rows that meet every filter, ordered by "a asc,b desc". */
    public static List<DynamicObject> query(String entity, Collection<QFilter> filters, String orderBy) {
        return select(new ArrayList<>(table(entity).values()), filters, orderBy).stream().map(DynamicObject::copy)
            .collect(Collectors.toList());
    }

    /** Keeps the rows meeting every filter, ordered by "a asc,b desc". */
    public static List<DynamicObject> select(List<DynamicObject> rows, Collection<QFilter> filters, String orderBy) {
        List<DynamicObject> out = rows.stream().filter(r -> QFilter.all(r, filters)).collect(Collectors.toList());
        Comparator<DynamicObject> order = null;
        for (String part : orderBy == null || orderBy.isBlank() ? new String[0] : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> c = Comparator.comparing(r -> QFilter.norm(r.get(words[0])), Store::compare);
            c = words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? c.reversed() : c;
            order = order == null ? c : order.thenComparing(c);
        }
        if (order != null) {
            out.sort(order);
        }
        return out;
    }

    private static int compare(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    public static Map<String, Map<String, DynamicObject>> snapshot() {
        Map<String, Map<String, DynamicObject>> copy = new HashMap<>();
        tables.forEach((k, v) -> copy.put(k, new LinkedHashMap<>(v)));
        return copy;
    }

    public static void restore(Map<String, Map<String, DynamicObject>> snapshot) {
        tables = snapshot;
    }

    private static Map<String, DynamicObject> table(String entity) {
        return tables.computeIfAbsent(entity, k -> new LinkedHashMap<>());
    }

    /** Rows of the entity whose ids are given, in the order of the ids; missing ids are skipped. */
    public static List<DynamicObject> byIds(String entity, Collection<?> ids) {
        List<DynamicObject> out = new ArrayList<>();
        ids.stream().map(id -> get(entity, id)).filter(r -> r != null).forEach(r -> out.add(r.copy()));
        return out;
    }
}
