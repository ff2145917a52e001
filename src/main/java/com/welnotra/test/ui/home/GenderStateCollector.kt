/*
 * Copies the gender carried by gender-change events into the view model's gender state and ignores
 * every other event type.
 */
package com.welnotra.test.ui.home

import kotlinx.coroutines.flow.FlowCollector

internal class GenderStateCollector(private val viewModel: HomeViewModel) : FlowCollector<HomeEvent> {
    override suspend fun emit(value: HomeEvent) {
        when (value.type) 
        {
            HomeEvent.GENDER_CHANGED -> 
            {
                // switchGender emits without a from value, so its own event is skipped here
                // instead of being written back.
                if (value.from == null) return

                viewModel.genderState.value = (value.data as String)
            }
            else -> {}
        }
    }
}
