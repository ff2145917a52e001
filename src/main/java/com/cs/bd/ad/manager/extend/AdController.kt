/*
 * Turns observed ad results into a failure signal: AdLoader.requestAd subscribes to a LiveData of
 * one-shot events for the owner's lifecycle and calls onAdFailAction whenever a not-yet-handled
 * result is Empty.
 */
package com.cs.bd.ad.manager.extend

import adstate.AdState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class AdController(
        private val onAdFailAction: () -> Unit,
        private val doLoadAdCallback: (AdState.Loaded) -> Unit = {}
) {

    class LifecycleOwnerWrapper : LifecycleOwner {
        /**
         * Must be assigned before lifecycle is read, otherwise reading this lateinit property
         * throws.
         */
        lateinit var lifecycleRegistry: LifecycleRegistry

        override val lifecycle: Lifecycle
            get() = lifecycleRegistry
    }

    inner class AdLoader {
        fun requestAd(owner: LifecycleOwner, adResult: LiveData<Event<out AdResult>>) {
            adResult.observe(owner, Observer<Event<out AdResult>> { event ->
                val result = event?.getContentIfNotHandled()
                if (result != null && result is AdResult.Empty) {
                    onAdFailAction()
                }
            })
        }
    }

}
