package com.welnotra.test.ui.hair;

/**
 * The key under which the view-model graph (DaggerAppComponent) holds HairViewModel.
 */
public final class HairViewModelKey {
  /**
   * The key is HairViewModel's fully qualified class name, written out as a literal.
   */
  public static String provide() {
    return "com.welnotra.test.ui.hair.HairViewModel";
  }
}
