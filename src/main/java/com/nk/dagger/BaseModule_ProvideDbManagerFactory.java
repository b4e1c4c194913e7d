/*
 * Exposes BaseModule.provideDbManager to Dagger. Every get() reaches the module method, which
 * returns its cached DbManager after the first call set up the default Realm configuration.
 */
package com.nk.dagger;

import com.nk.gateway.realm.DbManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseModule_ProvideDbManagerFactory implements Factory<DbManager> {
  private final BaseModule module;

  public BaseModule_ProvideDbManagerFactory(BaseModule module) {
    this.module = module;
  }

  @Override
  public DbManager get() {
    return provideDbManager(module);
  }

  public static BaseModule_ProvideDbManagerFactory create(BaseModule module) {
    return new BaseModule_ProvideDbManagerFactory(module);
  }

  public static DbManager provideDbManager(BaseModule instance) {
    // A null DbManager from the module fails this check with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideDbManager());
  }
}
