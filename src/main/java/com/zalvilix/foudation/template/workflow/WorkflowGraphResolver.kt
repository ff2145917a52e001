/*
 * Runs a graph of job branches one job at a time on a dedicated worker thread, keeps their results
 * in one shared data map, and reports the outcome to an observer on the main thread. Each
 * MSG_EXECUTE_NEXT_JOB message runs the job at jobIndex in the current branch. That job's
 * completion callback records success or failure and posts the next message. When a branch runs
 * out of jobs, its branch tests pick the next branch. finish quits the worker thread, so an
 * instance serves a single run.
 */
package com.zalvilix.foudation.template.workflow

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.ArrayMap
import android.util.Log
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.base.utils.LogBuffer

/**
 * 基于 Handler + DataCenter 的工作流图执行器。
 */
class WorkflowGraphResolver(
        private val context: Context,
        private val cacheControl: WorkflowCacheControl,
        private val graphBuilder: WorkflowBuilder,
        private val jobFactory: JobExecutorFactory
) : Handler.Callback {

    private val workerThread = HandlerThread("WorkflowGraphResolver").apply { start() }
    private val workerHandler = Handler(workerThread.looper, this)
    private val mainHandler = Handler(Looper.getMainLooper())

    val dataCenter = ArrayMap<String, Any>()
    private var currentBranch: Branch = graphBuilder.root
    private var jobIndex = 0
    private var lastSuccess = true
    private var currentModel: JobModel? = null
    private var observer: WorkflowCallback? = null
    private var failedInfo: WorkflowFailedInfo? = null
    private var started = false
    /**
     * Holds executors whose callback has already fired. A second success or failure call from the
     * same executor is ignored, so one job cannot advance the graph twice.
     */
    private val markJobRun = mutableSetOf<JobExecutor>();
    private fun markJobOnce(job: JobExecutor) : Boolean{
        synchronized(this) {
            if (!markJobRun.contains(job)){
                markJobRun.add(job)
                return true;
            }
        }
        return false
    }

    /**
     * Only the first call takes effect; later calls and their observers are ignored, even after
     * the run has finished.
     */
    fun start(observer: WorkflowCallback) {
        synchronized(this) {
            if (!started) {
                started = true
                this.observer = observer
                WorkflowLogger.log("===============Graph Start==============")
                workerHandler.sendEmptyMessage(MSG_EXECUTE_NEXT_JOB)
            }
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_EXECUTE_NEXT_JOB -> runNextJob()
        }
        return false
    }

    /**
     * Each message runs the next job of the current branch; success and failure both post another
     * message.
     */
    private fun runNextJob() {
        val job = currentBranch.jobs.getOrNull(jobIndex)
        if (job == null) {
            chooseBranch()
            return
        }
        // A failure is acted on only at the next message, which the failed job's callback posted,
        // so the run stops before any further job starts.
        if (!lastSuccess) {
            finish(false)
            return
        }

        // Cancellation is checked only between jobs, and a null observer does not count as
        // cancelled.
        if (observer?.isRetained == false) {
            finish(false)
            Log.d(TAG, "===============Job Cancel==============")
            return
        }

        currentModel = job
        // jobIndex advances before execution, so the message that the callback posts reads the
        // following job.
        jobIndex++
        val executor = jobFactory.createExecutor(job)
        if (executor == null) {
            finish(false)
            Log.d(TAG, "===============Job Not found, Cannot found type:${job.jobType}" )
            return
        }

        // A fresh WorkflowData for each job binds that job's key mapping to the shared map, and
        // the pre hook, the executor and the post hook all receive this same instance.
        val dataInfo = WorkflowData(job, dataCenter)
        job.preHook ?. let {
            it.invoke(dataInfo)
        }
        executor.execute(
                context = context,
                data = dataInfo,
                cacheControl = cacheControl,
                onSuccess = { ->
                    if (!markJobOnce(executor)){
                        return@execute
                    }
                    job.postHook ?. let {
                        it.invoke(dataInfo)
                    }
                    Log.d(TAG, "[${job.jobType}] complete success.")
                    lastSuccess = true
                    workerHandler.sendEmptyMessage(MSG_EXECUTE_NEXT_JOB)
                },
                onFailure = { errCode, message ->
                    if (!markJobOnce(executor)){
                        return@execute
                    }
                    failedInfo = WorkflowFailedInfo(job, errCode, message)
                    Log.d(TAG, "[${job.jobType}] failed: ${WorkflowErrorMessages.getErrorMessage(errCode)}, extra:${message}")
                    lastSuccess = false
                    workerHandler.sendEmptyMessage(MSG_EXECUTE_NEXT_JOB)
                }
        )
    }

    private fun chooseBranch() {
        // Branch tests get the last job run, or JobModel.EMPTY if none ran yet.
        val model = currentModel ?: JobModel.EMPTY
        val branchPairs = currentBranch.branchPairs
        if (branchPairs.isEmpty()) {
            finish(lastSuccess)
            return
        }
        for (pair in branchPairs) {
            // The first pair whose test passes wins: if pairs A and B would both pass, only A's
            // branch runs. The new branch starts at once within the same message, without posting
            // a new one.
            if (pair.first.test(WorkflowData(model, dataCenter), lastSuccess)) {
                currentBranch = pair.second
                jobIndex = 0
                Log.d(TAG, "switch to branch:${pair.second.name}")
                runNextJob()
                return
            }
        }
        // Branch pairs exist but none of them matched, so the run ends as failed even if the last
        // job succeeded.
        finish(false)
    }

    private fun finish(success: Boolean) {
        Log.d(TAG, "All workflow is Complete, success:$success")
        logDataCenter()
        // The observer gets the live dataCenter map on the main thread.
        mainHandler.post {
            observer?.onResult(success, dataCenter, failedInfo)
        }
        // Pending messages are dropped and the worker looper stops, so no further job runs after
        // the result.
        workerHandler.removeCallbacksAndMessages(null)
        workerThread.quit()
    }

    private fun logDataCenter() {
        val builder = StringBuilder()
        builder.append("========================================").append("\n")
        dataCenter.entries.forEach {
            builder.append("[key=").append(it.key)
            builder.append("]").append(" == [")
            builder.append(it.value).append("]").append("\n")
        }
        var log = builder.toString()
        Log.d(TAG, log)
        LogBuffer.addVerboseLog(log)
    }

    companion object {
        private const val MSG_EXECUTE_NEXT_JOB = 1001
        private const val TAG = "WorkflowGraph"
    }
}
