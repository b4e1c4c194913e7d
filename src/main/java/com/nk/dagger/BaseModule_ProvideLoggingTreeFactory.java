/*
 * Adapts BaseModule.provideLoggingTree into a Dagger Factory. The module builds a new
 * TimberLogImplementation on each call, so repeated get() calls give separate trees unless the
 * component scopes them.
 */
package com.nk.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import timber.log.Timber;

public final class BaseModule_ProvideLoggingTreeFactory implements Factory<Timber.Tree> {
  private final BaseModule module;

  public BaseModule_ProvideLoggingTreeFactory(BaseModule module) {
    this.module = module;
  }

  @Override
  public Timber.Tree get() {
    return provideLoggingTree(module);
  }

  public static BaseModule_ProvideLoggingTreeFactory create(BaseModule module) {
    return new BaseModule_ProvideLoggingTreeFactory(module);
  }

  public static Timber.Tree provideLoggingTree(BaseModule instance) {
    // Null from the provider throws here, so consumers never receive a null tree.
    return Preconditions.checkNotNullFromProvides(instance.provideLoggingTree());
  }
}
