/*
 * Wraps BaseModule.provideAnalyticsLogger as a Dagger Factory. Each get() calls the module method
 * again, so a single AnalyticsOps exists only where the component wraps this factory in its
 * @Singleton scope.
 */
package com.nk.dagger;

import com.nk.gateway.crashlytics.AnalyticsOps;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseModule_ProvideAnalyticsLoggerFactory implements Factory<AnalyticsOps> {
  private final BaseModule module;

  public BaseModule_ProvideAnalyticsLoggerFactory(BaseModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsOps get() {
    return provideAnalyticsLogger(module);
  }

  public static BaseModule_ProvideAnalyticsLoggerFactory create(BaseModule module) {
    return new BaseModule_ProvideAnalyticsLoggerFactory(module);
  }

  public static AnalyticsOps provideAnalyticsLogger(BaseModule instance) {
    // A null return from the module method throws NullPointerException here and is never passed
    // on.
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsLogger());
  }
}
