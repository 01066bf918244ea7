/*
 * Realm object holding three strings named ar, en and fr through plain accessors. It has no
 * primary key, so Realm cannot match an existing row by key when it updates one.
 */
package telsavio.apps.eschoolshelves.model;

import io.realm.RealmObject;

public class LocalizedField extends RealmObject {

    private String ar ;
    private String en ;
    private String fr ;

    public String getAr() {
        return ar;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getFr() {
        return fr;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }
}
