/*
 * Stand-in for Realm's RealmObject (io.realm): a stored object knows the table that holds it; it is
 * no longer valid once deleted from it.
 */
package io.realm;

import java.util.List;

public abstract class RealmObject {

    // The stored objects of this class; null while the object is not stored.
    List<RealmObject> table;

    public final boolean isValid() {
        return table == null || table.contains(this);
    }

    public final void deleteFromRealm() {
        table.remove(this);
    }
}
