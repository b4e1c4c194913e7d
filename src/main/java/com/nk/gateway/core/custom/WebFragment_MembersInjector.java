/*
 * Assigns three dependencies of a WebFragment from providers given at construction. injectMembers
 * takes one value from each provider per call and passes it to a static setter that writes the
 * field directly, so those fields must be visible from this package. The static setters can also
 * be used alone to set one field without the providers.
 */
package com.nk.gateway.core.custom;

import com.nk.gateway.network.NetworkConnectionStateMonitor;
import com.nk.gateway.network.rest.RetrofitInterface;
import com.nk.gateway.util.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebFragment_MembersInjector implements MembersInjector<WebFragment> {
  private final Provider<NetworkConnectionStateMonitor> networkMonitorProvider;

  private final Provider<RetrofitInterface> retrofitProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  public WebFragment_MembersInjector(
      Provider<NetworkConnectionStateMonitor> networkMonitorProvider,
      Provider<RetrofitInterface> retrofitProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    this.networkMonitorProvider = networkMonitorProvider;
    this.retrofitProvider = retrofitProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
  }

  /**
   * Only forwards to the constructor; the providers are stored as given.
   */
  public static MembersInjector<WebFragment> create(
      Provider<NetworkConnectionStateMonitor> networkMonitorProvider,
      Provider<RetrofitInterface> retrofitProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    return new WebFragment_MembersInjector(networkMonitorProvider, retrofitProvider, sharedPreferencesManagerProvider);
  }

  @Override
  public void injectMembers(WebFragment instance) {
    // Every call asks each provider again, so whether the fragment gets a shared or a new object
    // depends on how that provider is scoped.
    injectNetworkMonitor(instance, networkMonitorProvider.get());
    injectRetrofit(instance, retrofitProvider.get());
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
  }

  public static void injectNetworkMonitor(WebFragment instance,
      NetworkConnectionStateMonitor networkMonitor) {
    // Plain assignment replaces any earlier value, with no null check.
    instance.networkMonitor = networkMonitor;
  }

  public static void injectRetrofit(WebFragment instance, RetrofitInterface retrofit) {
    instance.retrofit = retrofit;
  }

  public static void injectSharedPreferencesManager(WebFragment instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }
}
