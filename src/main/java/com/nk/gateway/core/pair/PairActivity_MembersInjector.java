/*
 * Injects PairActivity's two @Inject fields from Dagger providers. injectMembers takes one value
 * from each provider and hands it to a static setter that assigns the protected field directly.
 * That direct access works because this class is in the same package as the activity.
 * PairActivity.onCreate requests injection before it reads sharedPreferencesManager.
 */
package com.nk.gateway.core.pair;

import com.nk.gateway.crashlytics.AnalyticsOps;
import com.nk.gateway.util.SharedPreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PairActivity_MembersInjector implements MembersInjector<PairActivity> {
  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;
  
  private final Provider<AnalyticsOps> analyticsOpsProvider;
  
  public PairActivity_MembersInjector(Provider<SharedPreferencesManager> sharedPreferencesManagerProvider, Provider<AnalyticsOps> analyticsOpsProvider) {
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.analyticsOpsProvider = analyticsOpsProvider;
  }
  
  public static MembersInjector<PairActivity> create(Provider<SharedPreferencesManager> sharedPreferencesManagerProvider, Provider<AnalyticsOps> analyticsOpsProvider) {
    return new PairActivity_MembersInjector(sharedPreferencesManagerProvider, analyticsOpsProvider);
  }
  
  @Override
  public void injectMembers(PairActivity instance) {
	  // get() is called on each provider on every injection. Whether it returns a shared or a
	  // fresh instance depends on how the provider is bound.
	  injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
	  injectAnalyticsOps(instance, analyticsOpsProvider.get());
  }
  
  public static void injectSharedPreferencesManager(PairActivity instance, SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }
  
  public static void injectAnalyticsOps(PairActivity instance, AnalyticsOps analyticsOps) {
    instance.analyticsOps = analyticsOps;
  }
}
