/*
 * Declares getter and setter pairs, each named realmGet$ or realmSet$ plus a field name, for a
 * record holding a user's name, number, image, courses, app-upgrade response, last-update text,
 * localized name and logged-in flag. Implementers supply the storage.
 */
package io.realm;

import telsavio.apps.eschoolshelves.model.Course;
import telsavio.apps.eschoolshelves.model.LocalizedField;
import telsavio.apps.eschoolshelves.shelvesObject.AppUpgradeResponse;

public interface MetaDataResponseRealmProxyInterface {
    public String realmGet$userName();
    public void realmSet$userName(String value);
    public String realmGet$userNumber();
    public void realmSet$userNumber(String value);
    public String realmGet$userImage();
    public void realmSet$userImage(String value);
    /**
     * Courses come back as a Realm RealmList, not a plain Java list.
     */
    public RealmList<Course> realmGet$courses();
    public void realmSet$courses(RealmList<Course> value);
    public AppUpgradeResponse realmGet$appUpgradeResponse();
    public void realmSet$appUpgradeResponse(AppUpgradeResponse value);
    public String realmGet$lastUpdate();
    public void realmSet$lastUpdate(String value);
    public LocalizedField realmGet$localizedUserName();
    public void realmSet$localizedUserName(LocalizedField value);
    public boolean realmGet$loggedIn();
    public void realmSet$loggedIn(boolean value);
}
