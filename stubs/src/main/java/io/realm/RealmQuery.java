// Stand-in for the offline object store: finds stored objects of one class by field values.
package io.realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> type;
    private final File folder;
    private final Map<String, String> conditions = new HashMap<>();

    RealmQuery(Class<E> type, File folder) {
        this.type = type;
        this.folder = folder;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // A second condition on the same field replaces the first here, whereas Realm joins both
        // with AND.
        conditions.put(fieldName, value);
        return this;
    }

    public E findFirst() {
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                E item = type.cast(in.readObject());
                if (matches(item)) {
                    return item;
                }
            } catch (IOException | ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
        return null;
    }

    private boolean matches(E item) throws ReflectiveOperationException {
        for (Map.Entry<String, String> condition : conditions.entrySet()) {
            // A null field compares as the text "null" here.
            if (!String.valueOf(type.getField(condition.getKey()).get(item)).equals(condition.getValue())) {
                return false;
            }
        }
        return true;
    }
}
