/*
 * Injection contract on ActivityComponent, used by Hilt_BaseComposeActivity to inject activities.
 */
package com.welnotra.test.basecompose;

public abstract interface ComposeActivityInjector {
  public abstract void inject(BaseComposeActivity baseComposeActivity);
}
