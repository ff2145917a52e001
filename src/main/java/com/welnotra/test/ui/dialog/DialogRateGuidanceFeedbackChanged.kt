/*
 * Replaces the shared Compose state's value with each new feedback string, so readers of that
 * state recompose.
 */
package com.welnotra.test.ui.dialog

import androidx.compose.runtime.MutableState

internal class DialogRateGuidanceFeedbackChanged(
    private val feedback: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        feedback.value = it
    }
}
