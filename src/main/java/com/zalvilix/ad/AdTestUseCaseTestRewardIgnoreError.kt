/*
 * Reward error callback that accepts an error code and ignores it.
 */
package com.zalvilix.ad

object AdTestUseCaseTestRewardIgnoreError : Function1<Int, Unit?> {
    override fun invoke(errorCode: Int) {
    }
}
