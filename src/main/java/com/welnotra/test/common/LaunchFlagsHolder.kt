/*
 * Holds one process-wide flag for skipping the next hot splash, with static accessors for Java.
 */
package com.welnotra.test.common

class LaunchFlagsHolder {
    companion object {
        @JvmStatic
        var skipNextHotSplash: Boolean = false
    }
}
