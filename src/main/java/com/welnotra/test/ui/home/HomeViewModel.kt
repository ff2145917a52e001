/*
 * Holds the home screen's gender and skin tone choices, which start from stored preferences. Each
 * switch call moves to the next value, saves it, emits it on HomeStateHolder.events and logs a
 * click. A background loop checks the lifecycle event set through setLifecycleEvent once a second.
 * After more than five resumed ticks it asks RateShowController to show a rating dialog, then
 * stops. A second coroutine passes shared events to GenderStateCollector, so gender changes that
 * arrive with a source tag update genderState.
 */
package com.welnotra.test.ui.home

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalvilix.foundation.base.utils.MmkvUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import analytics.Analytics

class HomeViewModel : ViewModel() 
{
    /**
     * Counts one-second ticks seen while resumed and is never reset, so ticks add up across
     * pauses.
     */
    private var _resumeCount = 0L
    private var _lifecycleEvent: Lifecycle.Event = Lifecycle.Event.ON_CREATE

    fun setLifecycleEvent(event: Lifecycle.Event) 
    {
        _lifecycleEvent = event
    }

    /**
     * Falls back to "other" when no gender is stored, and skin falls back to "white".
     */
    val genderState = mutableStateOf(MmkvUtils.getString("user_gender") ?: "other")
    val skinState = mutableStateOf(MmkvUtils.getString("user_skin") ?: "white")

    init 
    {
        // Counts resumed seconds and asks for a rating once more than five have passed
        viewModelScope.launch(Dispatchers.Default) {
            delay(1000)
            while (true) 
            {
                when (_lifecycleEvent) 
                {
                    Lifecycle.Event.ON_RESUME -> 
                    {
                        _resumeCount++
                        if (_resumeCount > 5) 
                        {
                            RateShowController.maybeShow("home_show_rate_count", onShown = { 
                                HomeStateHolder.setMutableState(HomeState.RateDialog) 
                            })
                            // The loop ends after this first attempt, whether or not the dialog
                            // was shown.
                            break
                        }
                    }
                    else -> {}
                }
                delay(1000)
            }
        }
        viewModelScope.launch {
            HomeStateHolder.events.collect(GenderStateCollector(this@HomeViewModel))
        }
    }

    fun switchGender() 
    {
        // Cycles man to other, woman to man, and other or any unknown value to woman.
        val next = when (genderState.value) 
        {
            "man" -> "other"
            "woman" -> "man"
            else -> "woman"
        }
        genderState.value = next
        MmkvUtils.put("user_gender", next)
        viewModelScope.launch { HomeStateHolder.events.emit(HomeEvent(HomeEvent.GENDER_CHANGED, next)) }
        Analytics.instance.track("loox_setting_click", rl = "personal", st2 = "gender")
    }

    fun switchSkintone() 
    {
        // Cycles white to yellow, yellow to dark, and dark or any unknown value to white.
        val next = when (skinState.value) 
        {
            "white" -> "yellow"
            "yellow" -> "dark"
            else -> "white"
        }
        skinState.value = next
        MmkvUtils.put("user_skin", next)
        viewModelScope.launch { HomeStateHolder.events.emit(HomeEvent(HomeEvent.SKIN_CHANGED, next)) }
        Analytics.instance.track("loox_setting_click", rl = "personal", st2 = "skin")
    }
}
