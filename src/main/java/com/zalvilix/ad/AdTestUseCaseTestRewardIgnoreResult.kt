/*
 * Reward result callback that takes a Boolean and does nothing.
 */
package com.zalvilix.ad

object AdTestUseCaseTestRewardIgnoreResult : Function1<Boolean, Unit?> {
    override fun invoke(result: Boolean) {

    }
}
