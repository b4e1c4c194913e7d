/*
 * Sets four fields of GatewayApplication from providers given at construction. create and the
 * constructor only store the providers. injectMembers takes one value from each provider per call
 * and assigns it through the static inject methods, which can also be called on their own with a
 * ready value.
 */
package com.nk.gateway.core;

import com.nk.gateway.crashlytics.AnalyticsOps;
import com.nk.gateway.network.socketio.SocketIoClient;
import com.nk.gateway.util.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import timber.log.Timber;

public final class GatewayApplication_MembersInjector implements MembersInjector<GatewayApplication> {
  /**
   * The providers are stored, not resolved; get is called only when injectMembers runs.
   */
  private final Provider<AnalyticsOps> analyticsOpsProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<SocketIoClient> socketIoClientProvider;

  private final Provider<Timber.Tree> loggingTreeProvider;

  public GatewayApplication_MembersInjector(Provider<AnalyticsOps> analyticsOpsProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<SocketIoClient> socketIoClientProvider, Provider<Timber.Tree> loggingTreeProvider) {
    this.analyticsOpsProvider = analyticsOpsProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.socketIoClientProvider = socketIoClientProvider;
    this.loggingTreeProvider = loggingTreeProvider;
  }

  public static MembersInjector<GatewayApplication> create(
      Provider<AnalyticsOps> analyticsOpsProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<SocketIoClient> socketIoClientProvider, Provider<Timber.Tree> loggingTreeProvider) {
    return new GatewayApplication_MembersInjector(analyticsOpsProvider, sharedPreferencesManagerProvider, socketIoClientProvider, loggingTreeProvider);
  }

  @Override
  public void injectMembers(GatewayApplication instance) {
    // Fields are assigned in this order, analytics first and the logging tree last, so a provider
    // that throws leaves the later fields unset.
    injectAnalyticsOps(instance, analyticsOpsProvider.get());
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    injectSocketIoClient(instance, socketIoClientProvider.get());
    injectLoggingTree(instance, loggingTreeProvider.get());
  }

  /**
   * Writes the field directly, so the field must stay accessible to this class from the same
   * package.
   */
  public static void injectAnalyticsOps(GatewayApplication instance, AnalyticsOps analyticsOps) {
    instance.analyticsOps = analyticsOps;
  }

  public static void injectSharedPreferencesManager(GatewayApplication instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  public static void injectSocketIoClient(GatewayApplication instance,
      SocketIoClient socketIoClient) {
    instance.socketIoClient = socketIoClient;
  }

  public static void injectLoggingTree(GatewayApplication instance, Timber.Tree loggingTree) {
    instance.loggingTree = loggingTree;
  }
}
