// Stand-in (stubs/) for the host platform's query condition: =, !=, in and not in, joined by and.
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;

public class QFilter implements Serializable {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();
    private String joinEntityPath;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public void setJoinEntityPath(String joinEntityPath) {
        this.joinEntityPath = joinEntityPath;
    }

    /** Host side: whether the row meets this condition and every condition joined to it by and. */
    public boolean test(DynamicObject row) {
        String actual = norm(row.get(property));
        boolean in = values().contains(actual);
        boolean ok;
        switch (cp) {
            case "=":
            case "in":
                ok = in;
                break;
            case "!=":
            case "<>":
            case "not in":
                ok = !in;
                break;
            default:
                // Any other compare sign, such as > or like, throws here, while the platform's
                // QFilter accepts those signs.
                throw new IllegalArgumentException("unsupported compare " + cp);
        }
        return ok && ands.stream().allMatch(f -> f.test(row));
    }

    private List<String> values() {
        Collection<?> all = value instanceof Collection ? (Collection<?>) value
            : value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
        return all.stream().map(QFilter::norm).collect(Collectors.toList());
    }

    /** Host side: one comparable text for ids, numbers, flags, texts and referenced rows. */
    public static String norm(Object v) {
        if (v instanceof DynamicObject) {
            return norm(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString()).stripTrailingZeros().toPlainString();
        }
        if (v instanceof LocaleString) {
            return ((LocaleString) v).getLocaleValue();
        }
        return Objects.toString(v, null);
    }

    /** Host side: whether the row meets every filter given; null filters are skipped. */
    public static boolean all(DynamicObject row, Collection<QFilter> filters) {
        return filters.stream().filter(Objects::nonNull).allMatch(f -> f.test(row));
    }

    @Override
    public String toString() {
        String self = property + " " + cp + " " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value)
            + (joinEntityPath == null ? "" : " (join " + joinEntityPath + ")");
        return ands.stream().map(QFilter::toString).reduce(self, (a, b) -> a + " AND " + b);
    }
}
