// Stand-in for the offline object store: base type of objects kept in the store (serialized to files).
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {
}
