/*
 * Defines the three load states the trends screen can be in.
 */
package com.welnotra.test.ui.trends

sealed class TrendsState {
    object Loading : TrendsState()
    object Idle : TrendsState()
    object Ready : TrendsState()
}
