/*
 * Stand-in for Realm's RealmResults (io.realm): the stored objects a query found.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults(Collection<E> objects) {
        super(objects);
    }
}
