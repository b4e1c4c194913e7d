/*
 * Passes BaseModule.providesGson to Dagger. The module caches the instance, so every get() returns
 * the same Gson configured to handle only @Expose fields.
 */
package com.nk.dagger;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseModule_ProvidesGsonFactory implements Factory<Gson> {
  private final BaseModule module;

  public BaseModule_ProvidesGsonFactory(BaseModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return providesGson(module);
  }

  public static BaseModule_ProvidesGsonFactory create(BaseModule module) {
    return new BaseModule_ProvidesGsonFactory(module);
  }

  public static Gson providesGson(BaseModule instance) {
    // Fails with NullPointerException if the provider returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesGson());
  }
}
