package telsavio.apps.eschoolshelves.shelvesObject;

import io.realm.RealmObject;

/**
 * Realm model held by MetaDataResponse; nothing reads its fields.
 */
public class AppUpgradeResponse extends RealmObject {
}
