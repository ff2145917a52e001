package com.welnotra.test.basecompose;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;

import dc.b;
import dc.d_2;

public abstract class Hilt_BaseComposeActivity extends ComponentActivity implements b {
  public volatile dagger.hilt.android.internal.managers.a_2 componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_BaseComposeActivity() {
    super();
    // Registered in the constructor so injection runs once a context becomes available.
    setupContextListener();
  }

  @Override
  public final Object a() {
    return getComponentManager().a();
  }
  public final void setupContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }
  public final dagger.hilt.android.internal.managers.a_2 getComponentManager() {
    // Double-checked locking on a volatile field, so only one manager is created even when threads
    // race.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
  /**
   * Called at most once, while holding componentManagerLock.
   */
  public dagger.hilt.android.internal.managers.a_2 createComponentManager() {
    return new dagger.hilt.android.internal.managers.a_2(this);
  }
  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the platform's default factory with ac.a_2.a.
    return ac.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Injects this activity once, when its context becomes available.
   */
  public void inject() {
    if (!injected) {
      // Set first, so later context callbacks do not inject a second time.
      injected = true;
      ((ComposeActivityInjector) a()).inject(((BaseComposeActivity) d_2.a(this)));
    }
  }
}
