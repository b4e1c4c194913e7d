/*
 * Fills the three injected fields of ListNkDevicesBaseActivity from Dagger providers. The
 * constructor, or create, keeps one provider per field. injectMembers asks each provider for a
 * value on every call and assigns it through the static setters, in the order preferences, network
 * monitor, then application manager. The static setters write the protected fields directly, which
 * works because this class is in the activity's package.
 */
package com.nk.gateway.core.linkoperations;

import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.network.NetworkConnectionStateMonitor;
import com.nk.gateway.util.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ListNkDevicesBaseActivity_MembersInjector implements MembersInjector<ListNkDevicesBaseActivity> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<NetworkConnectionStateMonitor> networkMonitorProvider;

  private final Provider<ApplicationManager> applicationManagerProvider;

  // Keeps the providers rather than their values, so each injectMembers call gets whatever each
  // provider supplies at that time.
  public ListNkDevicesBaseActivity_MembersInjector(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<NetworkConnectionStateMonitor> networkMonitorProvider,
      Provider<ApplicationManager> applicationManagerProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.applicationManagerProvider = applicationManagerProvider;
  }

  public static MembersInjector<ListNkDevicesBaseActivity> create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<NetworkConnectionStateMonitor> networkMonitorProvider,
      Provider<ApplicationManager> applicationManagerProvider) {
    return new ListNkDevicesBaseActivity_MembersInjector(sharedPreferencesManagerProvider, networkMonitorProvider, applicationManagerProvider);
  }

  @Override
  public void injectMembers(ListNkDevicesBaseActivity instance) {
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    injectNetworkMonitor(instance, networkMonitorProvider.get());
    injectApplicationManager(instance, applicationManagerProvider.get());
  }

  public static void injectSharedPreferencesManager(ListNkDevicesBaseActivity instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  public static void injectNetworkMonitor(ListNkDevicesBaseActivity instance,
      NetworkConnectionStateMonitor networkMonitor) {
    instance.networkMonitor = networkMonitor;
  }

  public static void injectApplicationManager(ListNkDevicesBaseActivity instance,
      ApplicationManager applicationManager) {
    instance.applicationManager = applicationManager;
  }
}
