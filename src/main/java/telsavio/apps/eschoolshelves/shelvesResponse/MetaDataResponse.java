/*
 * Realm-persisted record of one user's metadata: name, image, last-update text, login flag, a
 * course list, and links to an upgrade record and a localized name. The primary key keeps one
 * stored row per userNumber. While the object is managed, its getters read that row and its
 * setters must run inside a Realm write transaction.
 */
package telsavio.apps.eschoolshelves.shelvesResponse;

import telsavio.apps.eschoolshelves.model.Course;
import telsavio.apps.eschoolshelves.model.LocalizedField;
import telsavio.apps.eschoolshelves.shelvesObject.AppUpgradeResponse;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MetaDataResponse extends RealmObject {

    /**
     * copyToRealm rejects a second object whose userNumber already exists, while
     * copyToRealmOrUpdate overwrites the stored row.
     */
    @PrimaryKey
    private String userNumber;

    private String userName;

    private String lastUpdate;

    private String userImage;

    /**
     * To-many link: Course rows are stored separately, and this list holds references to them.
     */
    private RealmList<Course> courses;

    private AppUpgradeResponse appUpgradeResponse;

    private LocalizedField localizedUserName;

    /**
     * Primitive, so an object whose setLoggedIn was never called reads false.
     */
    private boolean loggedIn;

    /**
     * Realm needs this public no-argument constructor to create instances.
     */
    public MetaDataResponse() {
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public RealmList<Course> getCourses() {
        return courses;
    }

    public void setCourses(RealmList<Course> courses) {
        this.courses = courses;
    }

    public AppUpgradeResponse getAppUpgradeResponse() {
        return appUpgradeResponse;
    }

    public void setAppUpgradeResponse(AppUpgradeResponse appUpgradeResponse) {
        this.appUpgradeResponse = appUpgradeResponse;
    }

    public LocalizedField getLocalizedUserName() {
        return localizedUserName;
    }

    public void setLocalizedUserName(LocalizedField localizedUserName) {
        this.localizedUserName = localizedUserName;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
