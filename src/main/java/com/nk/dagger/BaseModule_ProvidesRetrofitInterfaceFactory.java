/*
 * Exposes the module's Retrofit interface binding as a Factory; every get() goes back to the
 * module, and the memoizing happens in the component.
 */
package com.nk.dagger;

import com.nk.gateway.network.rest.RetrofitInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseModule_ProvidesRetrofitInterfaceFactory implements Factory<RetrofitInterface> {
  private final BaseModule module;

  public BaseModule_ProvidesRetrofitInterfaceFactory(BaseModule module) {
    this.module = module;
  }

  @Override
  public RetrofitInterface get() {
    return providesRetrofitInterface(module);
  }

  public static BaseModule_ProvidesRetrofitInterfaceFactory create(BaseModule module) {
    return new BaseModule_ProvidesRetrofitInterfaceFactory(module);
  }

  public static RetrofitInterface providesRetrofitInterface(BaseModule instance) {
    // A null result from the module fails here with NullPointerException instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.providesRetrofitInterface());
  }
}
