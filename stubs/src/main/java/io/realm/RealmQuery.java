// Stand-in for the offline object store: filters the objects of one class read from its file.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(Realm.declaredField(clazz, fieldName));
        values.add(value);
        return this;
    }

    public E findFirst() {
        for (E item : Realm.readAll(clazz)) {
            if (matches(item)) {
                return item;
            }
        }
        return null;
    }

    private boolean matches(E item) {
        for (int i = 0; i < fields.size(); i++) {
            Object actual = Realm.fieldValue(fields.get(i), item);
            String wanted = values.get(i);
            if (actual == null ? wanted != null : !String.valueOf(actual).equals(wanted)) {
                return false;
            }
        }
        return true;
    }
}
