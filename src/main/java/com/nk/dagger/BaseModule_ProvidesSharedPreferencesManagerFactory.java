/*
 * Wraps BaseModule's preferences-manager method in a Factory for the component to use. The factory
 * keeps no instance of its own, so each direct get() asks the module anew.
 */
package com.nk.dagger;

import com.nk.gateway.util.SharedPreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseModule_ProvidesSharedPreferencesManagerFactory implements Factory<SharedPreferencesManager> {
  private final BaseModule module;

  public BaseModule_ProvidesSharedPreferencesManagerFactory(BaseModule module) {
    // The module is stored as given; a null module is rejected earlier by the component builder.
    this.module = module;
  }

  @Override
  public SharedPreferencesManager get() {
    return providesSharedPreferencesManager(module);
  }

  public static BaseModule_ProvidesSharedPreferencesManagerFactory create(BaseModule module) {
    return new BaseModule_ProvidesSharedPreferencesManagerFactory(module);
  }

  public static SharedPreferencesManager providesSharedPreferencesManager(BaseModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesSharedPreferencesManager());
  }
}
