/*
 * Base activity that lays content out edge to edge and, by default, hides the system bars.
 * Subclasses use isImmersive and useTransparentStatusBar to choose whether the bars are hidden,
 * made transparent or left alone. A companion map holds a weak reference to the latest instance of
 * each concrete activity class; onCreate fills it and onDestroy clears it.
 */
package com.welnotra.test.basecompose

import android.app.Activity
import android.os.Bundle
import android.view.WindowManager
import androidx.core.view.WindowCompat
import com.zalvilix.foundation.base.utils.StatusBarUtils
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference

/**
 * 基础Activity类，提供沉浸式显示和通用功能
 */
@AndroidEntryPoint
open class BaseComposeActivity : Hilt_BaseComposeActivity() {
    /**
     * 是否启用沉浸式显示，子类可重写此方法来控制行为
     * @return true表示启用沉浸式显示，false表示不启用
     */
    override fun isImmersive(): Boolean = true

    /**
     * 沉浸式显示时使用透明状态栏还是隐藏系统栏，子类可重写
     * @return true表示使用透明状态栏，false表示隐藏系统栏
     */
    protected open fun useTransparentStatusBar(): Boolean = false

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 将当前Activity添加到静态Map中，如果已存在则会覆盖旧的弱引用
        activitiesByClass[javaClass] = WeakReference(this)

        // With the defaults (immersive true, transparent false) the bars are hidden. A subclass
        // returning true from useTransparentStatusBar gets a transparent status bar instead, and
        // one returning false from isImmersive skips both.
        if (isImmersive()) {
            if (useTransparentStatusBar()) {
                // 使用透明状态栏，内容会延伸到状态栏下方
                StatusBarUtils.makeStatusBarTransparent(window)
            } else {
                // 使用完全隐藏的系统栏（全屏模式），内容会延伸到系统栏下方
                StatusBarUtils.hideSystemBars(window)
            }
        }

        // 让内容延伸到系统栏下方
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Activity销毁时，从Map中移除当前Activity的弱引用，避免内存泄漏
        activitiesByClass.remove(javaClass)
    }

    /**
     * On regaining focus, bars are hidden again when isImmersive and useTransparentStatusBar chose
     * hidden bars in onCreate.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // 窗口重新获得焦点时重新隐藏系统栏
        if (hasFocus && window != null && isImmersive() && !useTransparentStatusBar()) {
            // This flag makes the window responsible for drawing the system bar backgrounds. It is
            // set on each focus gain in hidden-bar mode and never in transparent mode.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            StatusBarUtils.hideSystemBars(window)
        }
    }

    companion object {
        /**
         * 存储所有Activity的弱引用Map，用于跟踪当前应用中的Activity实例
         * Key为Activity的Class类型，Value为对应Activity的弱引用
         * 使用弱引用避免内存泄漏，不影响Activity的正常回收
         */
        val activitiesByClass = mutableMapOf<Class<out BaseComposeActivity>, WeakReference<Activity>>()
    }
}
