// Plain in-memory stand-in for Realm's runtime, which cannot run on this JVM (its native core is built for Android).
package io.realm;

/**
 * The schema-level view of a Realm that a {@link RealmMigration} receives. The stand-in keeps its
 * data in memory for the life of the process, so a store always starts empty at the schema
 * version of its configuration: no older data ever needs migrating, and none is opened.
 */
public final class DynamicRealm {

    private DynamicRealm() {
    }
}
