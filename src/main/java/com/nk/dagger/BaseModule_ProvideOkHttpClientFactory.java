/*
 * Turns BaseModule.provideOkHttpClient into a Dagger Factory that depends on a Cache binding. On
 * each get() the Cache is taken from its provider, then the module builds a new client with TLS
 * settings and the cache.
 */
package com.nk.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final BaseModule module;

  // Resolved on every get(), so any scoping of the Cache depends on its own binding.
  private final Provider<Cache> cacheProvider;

  public BaseModule_ProvideOkHttpClientFactory(BaseModule module, Provider<Cache> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module, cacheProvider.get());
  }

  public static BaseModule_ProvideOkHttpClientFactory create(BaseModule module,
      Provider<Cache> cacheProvider) {
    return new BaseModule_ProvideOkHttpClientFactory(module, cacheProvider);
  }

  public static OkHttpClient provideOkHttpClient(BaseModule instance, Cache cache) {
    // The module always builds a fresh client, and the non-null check guards what Dagger hands
    // out.
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(cache));
  }
}
