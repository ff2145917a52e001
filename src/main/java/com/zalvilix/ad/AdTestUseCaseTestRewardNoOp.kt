/*
 * Reward callback with no arguments whose invoke does nothing.
 */
package com.zalvilix.ad

object AdTestUseCaseTestRewardNoOp : Function0<Unit?> {
    override fun invoke() {

    }
}
