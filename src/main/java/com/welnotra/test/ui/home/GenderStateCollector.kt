package com.welnotra.test.ui.home

import kotlinx.coroutines.flow.FlowCollector

internal class GenderStateCollector(private val viewModel: HomeViewModel) : FlowCollector<HomeEvent> {
    override suspend fun emit(value: HomeEvent) {
        val event = value
        when (event.type) 
        {
            HomeEvent.GENDER_CHANGED -> 
            {
                // Events without from are skipped, so switchGender's own events never loop back;
                // only GENDER_CHANGED is handled.
                if (event.from == null) return

                viewModel.genderState.value = (event.data as String)
            }
            else -> {}
        }
    }
}
