// Plain in-memory stand-in for Realm's runtime, which cannot run on this JVM (its native core is built for Android).
package io.realm;

/**
 * Moves stored data from an older schema version to the version of the configuration.
 */
public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
