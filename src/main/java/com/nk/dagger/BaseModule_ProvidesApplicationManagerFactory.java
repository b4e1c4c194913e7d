/*
 * Connects BaseModule.providesApplicationManager to Dagger. Because the module caches the manager
 * in a field, get() and the module's own internal calls, such as those made while building the
 * socket client, return one shared instance.
 */
package com.nk.dagger;

import com.nk.gateway.core.ApplicationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseModule_ProvidesApplicationManagerFactory implements Factory<ApplicationManager> {
  private final BaseModule module;

  public BaseModule_ProvidesApplicationManagerFactory(BaseModule module) {
    this.module = module;
  }

  @Override
  public ApplicationManager get() {
    return providesApplicationManager(module);
  }

  public static BaseModule_ProvidesApplicationManagerFactory create(BaseModule module) {
    return new BaseModule_ProvidesApplicationManagerFactory(module);
  }

  public static ApplicationManager providesApplicationManager(BaseModule instance) {
    // Throws NullPointerException instead of passing on a null manager.
    return Preconditions.checkNotNullFromProvides(instance.providesApplicationManager());
  }
}
