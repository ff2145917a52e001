package di;

import com.welnotra.test.common.data.NavManager;
import com.welnotra.test.common.data.NavigationCenter;

/**
 * What the singleton graph (DaggerAppComponent) binds NavManager to: the app's one NavigationCenter.
 */
public final class NavManagerProvider {
  /**
   * Returns the same object on each call, so every NavManager user shares one NavigationCenter.
   */
  public static NavManager provide() {
    return NavigationCenter.INSTANCE;
  }
}
