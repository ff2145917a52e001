/*
 * Runs trees of coroutine tasks and reports their progress to the registered listeners. execute
 * launches a root task in GlobalScope and calls onAllFinished after it returns. A DispatchedTask
 * suspends until its contain lambda resumes the continuation it is given. A TaskSet runs its
 * children either one after another or all at once, always runs nested sets on the Main
 * dispatcher, and announces both its start and its end.
 */
package com.cs.bd.commerce.util

import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TaskController {

    private val listeners = arrayListOf<TaskListener>()
    interface TaskListener {
        fun onTaskStarted(task: Task<*>) {}

        fun onAllFinished() {}

        fun onSetFinished(task: Task<*>) {}
    }

    private fun <T> Task<T>.callTaskStarted() {
        listeners.forEach { it.onTaskStarted(this) }
    }

    private fun Task<*>.callTaskSetFinished() {
        listeners.forEach { it.onSetFinished(this) }
    }

    private fun callAllFinished() {
        listeners.forEach { it.onAllFinished() }
    }

    /**
     * If task.execute() throws, callAllFinished is skipped and no listener hears onAllFinished.
     */
    fun execute(task: Task<*>) {
        GlobalScope.launch {
            task.execute()
            callAllFinished()
        }
    }

    interface Task<T> {
        suspend fun execute(): T?
    }

    inner class DispatchedTask<T> internal constructor(
            val dispatcher: CoroutineDispatcher
    ) : Task<T> {
        /**
         * Must be set before execute runs; it gets the task as receiver and must resume the
         * continuation exactly once, or execute stays suspended.
         */
        lateinit var contain: (Task<T>.(Continuation<T>) -> Unit)

        /**
         * 调用 contain 并 return result （这个方法会挂起协程一段时间）
         */
        override suspend fun execute(): T = suspendCoroutine { continuation ->
            this.callTaskStarted()
            this.contain.invoke(this, continuation)
        }
    }

    inner class TaskSet internal constructor(
            val parallel: Boolean,
            val tasks: ArrayList<Task<*>>?
    ) : Task<Unit> {

        override suspend fun execute() {
            // A null task list returns at once, so no start or finish callback fires for this set.
            val tasks = tasks ?: return
            this.callTaskStarted()

            // Sequential mode waits for each child before starting the next; children that are
            // neither DispatchedTask nor TaskSet are skipped in both modes.
            if (!parallel) {
                tasks.forEach {
                    if (it is DispatchedTask<*>) {
                        withContext(it.dispatcher) {
                            it.execute()
                        }
                    }

                    if (it is TaskSet) {
                        withContext(Dispatchers.Main) {
                            it.execute()
                        }
                    }
                }
            } else {
                // 处理每个任务，并返回异步操作的Deferred对象
                val jobs = arrayListOf<Deferred<*>>()
                tasks.forEach {
                    if (it is DispatchedTask<*>) {
                        // GlobalScope.async starts every child at once, outside the caller's job;
                        // awaiting them in list order rethrows the first failure met.
                        val deferred = GlobalScope.async(it.dispatcher) {
                            it.execute()
                        }
                        jobs.add(deferred)
                    }

                    if (it is TaskSet) {
                        val deferred = GlobalScope.async(Dispatchers.Main) {
                            it.execute()
                        }
                        jobs.add(deferred)
                    }
                }

                // 等待所有任务完成
                jobs.forEach { job -> job.await() }
            }

            // Reached only after every child has completed, in either mode.
            this.callTaskSetFinished()
        }
    }
}
