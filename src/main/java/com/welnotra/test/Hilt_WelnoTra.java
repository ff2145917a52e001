/*
 * Application base that owns the root component and injects the app once during onCreate. The
 * component manager builds the graph from DaggerAppComponent through its supplier. inject() casts
 * that component to AppInjector, which works because SingletonComponent implements it.
 */
package com.welnotra.test;

import androidx.annotation.CallSuper;

import com.zalvilix.foundation.base.component.BaseApp;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_WelnoTra extends BaseApp implements GeneratedComponentManager<Object> {
  public final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerAppComponent.builder()
              .applicationModule(
                  new ApplicationContextModule(Hilt_WelnoTra.this))
              .build();
        }
      });

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }
  public boolean injected = false;
  /**
   * The injected flag makes later calls no-ops, so the app is injected at most once per instance.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((AppInjector) generatedComponent()).inject((WelnoTra) UnsafeCasts.unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection runs before super.onCreate(), so BaseApp's onCreate already sees an injected app.
    inject();
    super.onCreate();
  }
}
