/*
 * Fills the two @Inject fields of TutorialActivity for Dagger. The component gives it one provider
 * per dependency, and injectMembers pulls a value from each provider and assigns it through the
 * static helpers, which write straight to the package-visible fields.
 */
package com.nk.gateway.core.tutorial;

import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.util.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TutorialActivity_MembersInjector implements MembersInjector<TutorialActivity> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<ApplicationManager> applicationManagerProvider;

  public TutorialActivity_MembersInjector(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ApplicationManager> applicationManagerProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.applicationManagerProvider = applicationManagerProvider;
  }

  public static MembersInjector<TutorialActivity> create(
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ApplicationManager> applicationManagerProvider) {
    return new TutorialActivity_MembersInjector(sharedPreferencesManagerProvider, applicationManagerProvider);
  }

  @Override
  public void injectMembers(TutorialActivity instance) {
    // A fresh get() runs on each injection, so whatever scope the providers have decides whether
    // activities share instances.
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
    injectApplicationManager(instance, applicationManagerProvider.get());
  }

  // Static and public so a caller can set a single field without building the injector.
  public static void injectSharedPreferencesManager(TutorialActivity instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  public static void injectApplicationManager(TutorialActivity instance,
      ApplicationManager applicationManager) {
    instance.applicationManager = applicationManager;
  }
}
