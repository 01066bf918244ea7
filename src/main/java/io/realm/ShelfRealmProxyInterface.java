/*
 * Declares realmGet$/realmSet$ accessor pairs for a shelf's integer id, its name and its RealmList
 * of Book entries.
 */
package io.realm;

import telsavio.apps.eschoolshelves.model.Book;

public interface ShelfRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public RealmList<Book> realmGet$ebooks();
    public void realmSet$ebooks(RealmList<Book> value);
}
