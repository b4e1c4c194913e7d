/*
 * Fills LoginFragment's injected fields from six Providers. The three WebFragment fields are set
 * through WebFragment_MembersInjector, then LoginFragment's own networkMonitor, gson and
 * applicationManager. There are two NetworkConnectionStateMonitor providers: one feeds the
 * base-class injection and the other feeds the field LoginFragment declares itself.
 * LoginFragment.onCreate triggers the injection through the application's base component.
 */
package com.nk.gateway.core.login;

import com.google.gson.Gson;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.custom.WebFragment_MembersInjector;
import com.nk.gateway.network.NetworkConnectionStateMonitor;
import com.nk.gateway.network.rest.RetrofitInterface;
import com.nk.gateway.util.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<NetworkConnectionStateMonitor> networkMonitorProvider;

  private final Provider<RetrofitInterface> retrofitProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  /**
   * Feeds LoginFragment's own networkMonitor field, separate from the provider passed to the
   * base-class injector.
   */
  private final Provider<NetworkConnectionStateMonitor> networkMonitorProvider2;

  private final Provider<Gson> gsonProvider;

  private final Provider<ApplicationManager> applicationManagerProvider;

  public LoginFragment_MembersInjector(Provider<NetworkConnectionStateMonitor> networkMonitorProvider,
      Provider<RetrofitInterface> retrofitProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<NetworkConnectionStateMonitor> networkMonitorProvider2,
      Provider<Gson> gsonProvider, Provider<ApplicationManager> applicationManagerProvider) {
    this.networkMonitorProvider = networkMonitorProvider;
    this.retrofitProvider = retrofitProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.networkMonitorProvider2 = networkMonitorProvider2;
    this.gsonProvider = gsonProvider;
    this.applicationManagerProvider = applicationManagerProvider;
  }

  /**
   * Static factory that passes its arguments straight to the constructor, in the same order.
   */
  public static MembersInjector<LoginFragment> create(
      Provider<NetworkConnectionStateMonitor> networkMonitorProvider,
      Provider<RetrofitInterface> retrofitProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<NetworkConnectionStateMonitor> networkMonitorProvider2,
      Provider<Gson> gsonProvider, Provider<ApplicationManager> applicationManagerProvider) {
    return new LoginFragment_MembersInjector(networkMonitorProvider, retrofitProvider, sharedPreferencesManagerProvider, networkMonitorProvider2, gsonProvider, applicationManagerProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    WebFragment_MembersInjector.injectNetworkMonitor(instance, networkMonitorProvider.get());
    WebFragment_MembersInjector.injectRetrofit(instance, retrofitProvider.get());
    WebFragment_MembersInjector.injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    // This is the field read by LoginFragment's onCreateView and loadAddress.
    injectNetworkMonitor(instance, networkMonitorProvider2.get());
    injectGson(instance, gsonProvider.get());
    injectApplicationManager(instance, applicationManagerProvider.get());
  }

  /**
   * These static setters write the protected fields directly, which is allowed because this class
   * is in the same package as LoginFragment.
   */
  public static void injectNetworkMonitor(LoginFragment instance,
      NetworkConnectionStateMonitor networkMonitor) {
    instance.networkMonitor = networkMonitor;
  }

  public static void injectGson(LoginFragment instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectApplicationManager(LoginFragment instance,
      ApplicationManager applicationManager) {
    instance.applicationManager = applicationManager;
  }
}
