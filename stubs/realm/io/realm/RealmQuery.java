// Plain in-memory stand-in for Realm's runtime, which cannot run on this JVM (its native core is built for Android).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A query over the stored objects of one model class. Field names are those of the Java class.
 * Sorting puts null first in ascending order and last in descending order; objects with equal
 * values keep the order in which they were stored. The objects found are the stored ones.
 */
public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();
    private Field sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        Field field = field(fieldName);
        if (!isInteger(field.getType())) {
            throw new IllegalArgumentException("Field '" + fieldName + "' of " + clazz.getSimpleName() + " is not an integer.");
        }
        conditions.add(new Condition(field, value));
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field field = field(fieldName);
        if (!Comparable.class.isAssignableFrom(field.getType()) && !field.getType().isPrimitive()) {
            throw new IllegalArgumentException("Field '" + fieldName + "' of " + clazz.getSimpleName() + " cannot be sorted.");
        }
        this.sortField = field;
        this.sortOrder = sortOrder;
        return this;
    }

    /**
     * The highest value of a numeric field among the matching objects (a Long for integer
     * fields), or null when none has a value.
     */
    public Number max(String fieldName) {
        Field field = field(fieldName);
        Class<?> type = field.getType();
        boolean integer = isInteger(type);
        boolean floating = type == Double.class || type == Float.class || type == double.class || type == float.class;
        if (!integer && !floating) {
            throw new IllegalArgumentException("Field '" + fieldName + "' of " + clazz.getSimpleName() + " is not a number.");
        }
        Number max = null;
        for (RealmModel object : matching()) {
            Number value = (Number) Realm.get(field, object);
            if (value != null && (max == null || (integer
                    ? Long.compare(value.longValue(), max.longValue())
                    : Double.compare(value.doubleValue(), max.doubleValue())) > 0)) {
                max = value;
            }
        }
        if (max == null) {
            return null;
        }
        if (integer) {
            return max.longValue();
        }
        return type == Float.class || type == float.class ? (Number) max.floatValue() : (Number) max.doubleValue();
    }

    /**
     * The first matching object in the query's order, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public E findFirst() {
        List<RealmModel> found = matching();
        if (sortField != null) {
            Comparator<RealmModel> order = Comparator.comparing(
                    object -> (Comparable<Object>) Realm.get(sortField, object),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            found.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        }
        return found.isEmpty() ? null : clazz.cast(found.get(0));
    }

    private List<RealmModel> matching() {
        List<RealmModel> found = realm.objects(clazz);
        found.removeIf(object -> {
            for (Condition condition : conditions) {
                if (!condition.matches(object)) {
                    return true;
                }
            }
            return false;
        });
        return found;
    }

    private static boolean isInteger(Class<?> type) {
        return type == Long.class || type == Integer.class || type == Short.class || type == Byte.class
                || type == long.class || type == int.class || type == short.class || type == byte.class;
    }

    private Field field(String fieldName) {
        for (Field field : Realm.storedFields(clazz)) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    private static final class Condition {

        private final Field field;
        private final Long value;

        Condition(Field field, Long value) {
            this.field = field;
            this.value = value;
        }

        boolean matches(Object object) {
            Number stored = (Number) Realm.get(field, object);
            if (stored == null || value == null) {
                return stored == value;
            }
            return stored.longValue() == value;
        }
    }
}
