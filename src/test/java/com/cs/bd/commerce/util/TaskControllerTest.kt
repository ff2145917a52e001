/*
 * Checks TaskController.TaskSet ordering with tasks that run on Dispatchers.IO. Each task's
 * contain block logs start and end around its work, counts down a latch and resumes its
 * continuation. The first set is built with false and must run its tasks in turn; the second is
 * built with true and must run them together. A latch of 2 per set waits for both tasks before the
 * shared log is read.
 */
package com.cs.bd.commerce.util

import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TaskControllerTest {

    private val controller = TaskController()
    private val log = Collections.synchronizedList(mutableListOf<String>())

    private fun task(name: String, done: CountDownLatch, work: () -> Unit) =
        controller.DispatchedTask<Unit>(Dispatchers.IO).apply {
            contain = { continuation ->
                log.add("start $name")
                work()
                log.add("end $name")
                done.countDown()
                continuation.resume(Unit)
            }
        }

    @Test
    fun aSequentialSetRunsItsTasksInTurnAndAParallelSetTogether() {
        var done = CountDownLatch(2)
        // A sleeps 200 ms and B does nothing, so only running in turn explains A ending before B
        // starts.
        controller.execute(controller.TaskSet(false, arrayListOf(
            task("A", done) { Thread.sleep(200) }, task("B", done) {})))
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(listOf("start A", "end A", "start B", "end B"), log.toList())

        log.clear()
        done = CountDownLatch(2)
        val bStarted = CountDownLatch(1)
        controller.execute(controller.TaskSet(true, arrayListOf(
            task("A", done) { bStarted.await(3, TimeUnit.SECONDS) }, task("B", done) { bStarted.countDown() })))
        assertTrue(done.await(10, TimeUnit.SECONDS))
        // A waits inside its work until B has started: only a parallel run lets B start first.
        assertTrue(log.toList().toString(), log.indexOf("start B") < log.indexOf("end A"))
    }
}
