package com.welnotra.test.ui.trends;

/**
 * The key under which the view-model graph (DaggerAppComponent) holds TrendsViewModel.
 */
public final class TrendsViewModelKey {
  /**
   * The key is TrendsViewModel's fully qualified class name, written out as a literal.
   */
  public static String provide() {
    return "com.welnotra.test.ui.trends.TrendsViewModel";
  }
}
