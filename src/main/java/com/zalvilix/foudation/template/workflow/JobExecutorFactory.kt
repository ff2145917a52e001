/*
 * Turns a job model into the executor that runs it; the result may be null.
 */
package com.zalvilix.foudation.template.workflow

interface JobExecutorFactory {
    fun createExecutor(jobModel: JobModel): JobExecutor?
}
