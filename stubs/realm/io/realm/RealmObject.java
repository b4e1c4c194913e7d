// Plain in-memory stand-in for Realm's runtime, which cannot run on this JVM (its native core is built for Android).
package io.realm;

/**
 * Base class of the stored model classes.
 */
public abstract class RealmObject implements RealmModel {
}
