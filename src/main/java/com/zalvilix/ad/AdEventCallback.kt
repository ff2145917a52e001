package com.zalvilix.ad

import app.ads.AdDescriptor

/**
 * Hooks for one ad descriptor. adInstance is nullable in every event that carries it.
 */
interface AdEventCallback {

    fun onPrepare(descriptor: AdDescriptor)

    fun isReady(): Boolean

    fun onShow(descriptor: AdDescriptor, adInstance: Any?, adRenderDefault: Boolean)

    fun onClick(descriptor: AdDescriptor, adInstance: Any?)

    fun onReward(descriptor: AdDescriptor, adInstance: Any?, hasReward: Boolean, rewardToken: Long)

    fun getPriority(descriptor: AdDescriptor): Int

    fun onFailed(descriptor: AdDescriptor, error: Int, time: Long)

    fun onClose(descriptor: AdDescriptor, adInstance: Any?)

    fun onDismiss(descriptor: AdDescriptor, adInstance: Any?)
}
