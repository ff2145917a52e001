package coroutine.util

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * 协程挂起Flag
 */
inline fun coroutineSuspended(): Any = COROUTINE_SUSPENDED
