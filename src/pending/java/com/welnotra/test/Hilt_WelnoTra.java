package com.welnotra.test;

import androidx.annotation.CallSuper;

import com.zalvilix.foundation.base.component.BaseApp;

public abstract class Hilt_WelnoTra extends BaseApp implements dc.b {
  public final dagger.hilt.android.internal.managers.d_2 componentManager =
      new dagger.hilt.android.internal.managers.d_2(new dagger.hilt.android.internal.managers.e() {
        @Override
        public Object get() {
          return DaggerAppComponent.builder()
              .applicationModule(
                  new bc.a_2(Hilt_WelnoTra.this))
              .build();
        }
      });

  @Override
  public final Object a() {
    return componentManager().a();
  }
  public final dagger.hilt.android.internal.managers.d_2 componentManager() {
    return componentManager;
  }
  public boolean injected = false;
  public void inject() {
    if (!injected) {
      // The flag is set before injecting, so a second call does nothing, even one made during
      // injection.
      injected = true;
      ((AppInjector) a()).inject((WelnoTra) dc.d_2.a(this));
    }
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate(), so fields are filled before the base app's own
    // setup runs.
    inject();
    super.onCreate();
  }
}
