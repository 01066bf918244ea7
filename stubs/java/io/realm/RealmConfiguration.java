/*
 * Stand-in for Realm's RealmConfiguration (io.realm): names the realm file. The store is kept in
 * memory and has no schema to migrate, so the schema version and migration setting change nothing.
 */
package io.realm;

public class RealmConfiguration {

    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
