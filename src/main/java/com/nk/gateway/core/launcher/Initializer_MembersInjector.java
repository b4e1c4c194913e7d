/*
 * Dagger members injector for Initializer: it copies an AnalyticsOps taken from the provider into
 * the instance's field, which code in the same package can reach directly.
 */
package com.nk.gateway.core.launcher;

import com.nk.gateway.crashlytics.AnalyticsOps;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Initializer_MembersInjector implements MembersInjector<Initializer> {
  private final Provider<AnalyticsOps> analyticsOpsProvider;

  public Initializer_MembersInjector(Provider<AnalyticsOps> analyticsOpsProvider) {
    this.analyticsOpsProvider = analyticsOpsProvider;
  }

  public static MembersInjector<Initializer> create(Provider<AnalyticsOps> analyticsOpsProvider) {
    return new Initializer_MembersInjector(analyticsOpsProvider);
  }

  @Override
  public void injectMembers(Initializer instance) {
    // Each call asks the provider again, so whether instances share one AnalyticsOps depends on
    // the provider's scope.
    injectAnalyticsOps(instance, analyticsOpsProvider.get());
  }

  public static void injectAnalyticsOps(Initializer instance, AnalyticsOps analyticsOps) {
    instance.analyticsOps = analyticsOps;
  }
}
