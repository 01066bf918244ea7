/*
 * Stand-in for Realm's io.realm.internal.IOException: thrown by createOrUpdateObjectFromJson when the
 * JSON can't be read.
 */
package io.realm.internal;

public class IOException extends RuntimeException {

    public IOException(Throwable cause) {
        super(cause);
    }
}
