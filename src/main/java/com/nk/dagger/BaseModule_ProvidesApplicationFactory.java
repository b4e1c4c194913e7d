/*
 * Gives Dagger access to the Application held by BaseModule. get() returns the object passed to
 * the module's constructor, so the same Application comes back on every call.
 */
package com.nk.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseModule_ProvidesApplicationFactory implements Factory<Application> {
  private final BaseModule module;

  public BaseModule_ProvidesApplicationFactory(BaseModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return providesApplication(module);
  }

  public static BaseModule_ProvidesApplicationFactory create(BaseModule module) {
    return new BaseModule_ProvidesApplicationFactory(module);
  }

  public static Application providesApplication(BaseModule instance) {
    // If the module was built with a null Application, this check throws NullPointerException on
    // first use.
    return Preconditions.checkNotNullFromProvides(instance.providesApplication());
  }
}
