package com.nk.gateway.realm;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Migrates the BLE data Realm between schema versions. Version 1 is the first schema of
 * BleDataModule, so there is no older version to migrate from yet. A later schema version adds
 * its step here.
 */
public class LocalRealmMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }

    /**
     * Every instance migrates the same way, so configurations built with different instances
     * stay equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof LocalRealmMigration;
    }

    @Override
    public int hashCode() {
        return LocalRealmMigration.class.hashCode();
    }

}
