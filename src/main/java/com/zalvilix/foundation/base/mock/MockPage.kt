package com.zalvilix.foundation.base.mock

import androidx.annotation.Keep
import app.mock.MockPageInterceptor
import kotlin.reflect.KClass

/**
 * Mock 页声明。
 *
 * @param interceptor 该页使用的 [MockPageInterceptor] 实现类。
 * @param singleton 是否单例，默认 `false`。
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.ANNOTATION_CLASS)
@Retention(AnnotationRetention.RUNTIME)
@Keep
annotation class MockPage(
    val interceptor: KClass<out MockPageInterceptor>,
    val singleton: Boolean = false
)
