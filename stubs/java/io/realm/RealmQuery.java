/*
 * Stand-in for Realm's RealmQuery (io.realm): filters the stored objects of one class by field value.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final List<E> matches;

    RealmQuery(List<E> objects) {
        matches = new ArrayList<>(objects);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return filter(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return filter(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return filter(fieldName, value, false);
    }

    private RealmQuery<E> filter(String fieldName, Object value, boolean equal) {
        matches.removeIf(object -> Objects.equals(Realm.read(object, fieldName), value) != equal);
        return this;
    }

    public E findFirst() {
        return matches.isEmpty() ? null : matches.get(0);
    }

    /**
     * Unlike Realm's auto-updating results, this is a fixed copy: later stores or deletions don't
     * change it.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(matches);
    }
}
