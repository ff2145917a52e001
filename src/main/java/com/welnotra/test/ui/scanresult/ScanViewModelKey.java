package com.welnotra.test.ui.scanresult;

/**
 * The key under which the view-model graph (DaggerAppComponent) holds ScanViewModel.
 */
public final class ScanViewModelKey {
  /**
   * The key is ScanViewModel's fully qualified class name, written out as a literal.
   */
  public static String provide() {
    return "com.welnotra.test.ui.scanresult.ScanViewModel";
  }
}
