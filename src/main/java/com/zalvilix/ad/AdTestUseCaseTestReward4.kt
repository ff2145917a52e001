package com.zalvilix.ad

/**
 * Takes no argument and does nothing when invoked.
 */
object AdTestUseCaseTestReward4 : Function0<Unit?> {
    override fun invoke() {

    }
}
