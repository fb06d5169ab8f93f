// Stand-in for the offline object store: keeps objects in files under the app's files folder
// (one file per class holding a serialized list), read again on every query.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Objects;

public class Realm {
    private static final Object LOCK = new Object();
    private static Context appContext;

    private boolean closed;

    private Realm() {
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static Realm getDefaultInstance() {
        if (appContext == null) {
            throw new IllegalStateException("Call Realm.init(Context) before getDefaultInstance()");
        }
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz);
    }

    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (LOCK) {
            transaction.execute(this);
        }
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        @SuppressWarnings("unchecked")
        Class<E> clazz = (Class<E>) object.getClass();
        synchronized (LOCK) {
            ArrayList<E> items = readAll(clazz);
            Field key = primaryKeyField(clazz);
            int index = -1;
            if (key != null) {
                Object id = fieldValue(key, object);
                for (int i = 0; i < items.size(); i++) {
                    if (Objects.equals(fieldValue(key, items.get(i)), id)) {
                        index = i;
                        break;
                    }
                }
            }
            if (index >= 0) {
                items.set(index, object);
            } else {
                items.add(object);
            }
            writeAll(clazz, items);
        }
        return object;
    }

    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    static <E> ArrayList<E> readAll(final Class<E> clazz) {
        synchronized (LOCK) {
            File file = fileFor(clazz);
            if (!file.isFile()) {
                return new ArrayList<>();
            }
            try (InputStream in = new FileInputStream(file);
                 ObjectInputStream ois = new ObjectInputStream(in) {
                     @Override
                     protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                         try {
                             return Class.forName(desc.getName(), false, clazz.getClassLoader());
                         } catch (ClassNotFoundException e) {
                             return super.resolveClass(desc);
                         }
                     }
                 }) {
                ArrayList<E> result = new ArrayList<>();
                for (Object o : (ArrayList<?>) ois.readObject()) {
                    result.add(clazz.cast(o));
                }
                return result;
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
    }

    private static void writeAll(Class<?> clazz, ArrayList<?> items) {
        File file = fileFor(clazz);
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("Cannot create " + dir);
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(items);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    private static File fileFor(Class<?> clazz) {
        if (appContext == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        return new File(new File(appContext.getFilesDir(), "realm"), clazz.getName());
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    static Field declaredField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getName());
    }

    static Object fieldValue(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
