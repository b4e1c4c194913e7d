/*
 * Dagger members injector for SessionTransferFragment. It keeps an AnalyticsOps provider, and on
 * each injectMembers call it writes a value from that provider into the fragment's package-private
 * analyticsOps field, which the outcome and reset handlers use for logging.
 */
package com.nk.gateway.core.linkoperations.sessionimport;

import com.nk.gateway.crashlytics.AnalyticsOps;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SessionTransferFragment_MembersInjector implements MembersInjector<SessionTransferFragment> {
  private final Provider<AnalyticsOps> analyticsOpsProvider;

  public SessionTransferFragment_MembersInjector(Provider<AnalyticsOps> analyticsOpsProvider) {
    this.analyticsOpsProvider = analyticsOpsProvider;
  }

  public static MembersInjector<SessionTransferFragment> create(
      Provider<AnalyticsOps> analyticsOpsProvider) {
    return new SessionTransferFragment_MembersInjector(analyticsOpsProvider);
  }

  @Override
  public void injectMembers(SessionTransferFragment instance) {
    injectAnalyticsOps(instance, analyticsOpsProvider.get());
  }

  /**
   * Static so the field can be set without building an injector instance.
   */
  public static void injectAnalyticsOps(SessionTransferFragment instance, AnalyticsOps analyticsOps) {
    instance.analyticsOps = analyticsOps;
  }
}
