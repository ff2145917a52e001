package com.welnotra.test.ui.home;

/**
 * The key under which the view-model graph (DaggerAppComponent) holds HomeViewModel.
 */
public final class HomeViewModelKey {
  /**
   * The key is HomeViewModel's fully qualified class name, written out as a literal.
   */
  public static String provide() {
    return "com.welnotra.test.ui.home.HomeViewModel";
  }
}
