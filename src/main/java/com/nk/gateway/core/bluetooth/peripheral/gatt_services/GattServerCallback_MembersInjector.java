/*
 * Injects an AnalyticsOps instance into a GattServerCallback under Dagger's MembersInjector
 * contract. Each injectMembers call takes a value from the provider and assigns it directly to the
 * package-visible analyticsOps field.
 */
package com.nk.gateway.core.bluetooth.peripheral.gatt_services;

import com.nk.gateway.crashlytics.AnalyticsOps;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GattServerCallback_MembersInjector implements MembersInjector<GattServerCallback> {
  private final Provider<AnalyticsOps> analyticsOpsProvider;

  public GattServerCallback_MembersInjector(Provider<AnalyticsOps> analyticsOpsProvider) {
    this.analyticsOpsProvider = analyticsOpsProvider;
  }

  public static MembersInjector<GattServerCallback> create(
      Provider<AnalyticsOps> analyticsOpsProvider) {
    return new GattServerCallback_MembersInjector(analyticsOpsProvider);
  }

  @Override
  public void injectMembers(GattServerCallback instance) {
    // Takes one value from the provider per injection, so the provider's scoping decides whether
    // instances are shared.
    injectAnalyticsOps(instance, analyticsOpsProvider.get());
  }

  public static void injectAnalyticsOps(GattServerCallback instance, AnalyticsOps analyticsOps) {
    instance.analyticsOps = analyticsOps;
  }
}
