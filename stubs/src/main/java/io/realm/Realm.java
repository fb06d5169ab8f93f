// Stand-in for the offline object store: keeps each object in a file under the app's files folder,
// one folder per class, the file named by the object's primary key.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.UUID;

public class Realm {
    private static File root;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static void init(Context context) {
        root = new File(context.getApplicationContext().getFilesDir(), "realm");
    }

    public static Realm getDefaultInstance() {
        if (root == null) {
            throw new IllegalStateException("Call Realm.init(Context) before getDefaultInstance()");
        }
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(type, folder(type));
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (Realm.class) {
            transaction.execute(this);
        }
    }

    /** Stores the object, replacing the stored one with the same primary key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        String name = UUID.randomUUID().toString();
        try {
            for (Field field : object.getClass().getFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    name = String.valueOf(field.get(object));
                }
            }
            File folder = folder(object.getClass());
            folder.mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, name)))) {
                out.writeObject(object);
            }
        } catch (IOException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot store " + object, e);
        }
        return object;
    }

    /** Every call reads and writes its files at once, so there is nothing to release. */
    public void close() {
    }

    private static File folder(Class<?> type) {
        return new File(root, type.getName());
    }
}
