/*
 * Realm-persisted shelf keyed by an int id that holds an ordered RealmList of Book links. Because
 * Book is keyed by id, several shelves can link to the same stored book row.
 */
package telsavio.apps.eschoolshelves.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Shelf extends RealmObject {

    /**
     * An unset int key is 0, so copying two new shelves into Realm without setting ids makes the
     * second insert fail with a primary key clash.
     */
    @PrimaryKey
    private int id;
    private String name ;
    private RealmList<Book> ebooks ;

    public void setId(int id)
    {
        this.id = id ;
    }

    public int getId()
    {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setEbooks(RealmList<Book> ebooks) {
        this.ebooks = ebooks;
    }

    public RealmList<Book> getEbooks() {
        return ebooks;
    }

}
