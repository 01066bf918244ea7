/*
 * Realm-persisted course keyed by a string id. It links to one LocalizedField object for its name
 * and to an ordered list of Shelf objects, each of which lists its books.
 */
package telsavio.apps.eschoolshelves.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Course extends RealmObject {

    @PrimaryKey
    private String id;
    private String name ;
    /**
     * A link to a separate LocalizedField row, unlike localizedSectionName, which is a plain
     * string. It is null until set.
     */
    private LocalizedField localizedName ;
    private String icon ;
    private String sectionName ;
    private String localizedSectionName ;
    /**
     * RealmList keeps its order. On a managed Course it is live, so adding or removing shelves
     * must happen inside a write transaction.
     */
    private RealmList<Shelf> shelves ;
    private int selectedCourse;

    public void setId(String id)
    {
        this.id = id ;
    }

    public String getId()
    {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIcon(String icon)
    {
        this.icon = icon ;
    }

    public String getIcon()
    {
        return this.icon;
    }

    public void setShelves(RealmList<Shelf> shelves) {
        this.shelves = shelves;
    }

    public RealmList<Shelf> getShelves() {
        return shelves;
    }

    public int getSelectedCourse() {
        return selectedCourse;
    }

    public void setSelectedCourse(int selectedCourse) {
        this.selectedCourse = selectedCourse;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public LocalizedField getLocalizedName() {
        return localizedName;
    }

    public void setLocalizedName(LocalizedField localizedName) {
        this.localizedName = localizedName;
    }

    public String getLocalizedSectionName() {
        return localizedSectionName;
    }

    public void setLocalizedSectionName(String localizedSectionName) {
        this.localizedSectionName = localizedSectionName;
    }
}
