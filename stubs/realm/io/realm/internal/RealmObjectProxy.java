// Plain in-memory stand-in for Realm's runtime, which cannot run on this JVM (its native core is built for Android).
package io.realm.internal;

import io.realm.RealmModel;

/**
 * Implemented by Realm's generated proxy subclasses of the model classes. The stand-in stores
 * plain instances of the model classes and generates no proxies, so no object implements it.
 */
public interface RealmObjectProxy extends RealmModel {

    void realm$injectObjectContext();
}
