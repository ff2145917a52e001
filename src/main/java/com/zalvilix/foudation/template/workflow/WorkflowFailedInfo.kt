package com.zalvilix.foudation.template.workflow

/**
 * errorModel is JobModel.EMPTY for the shared UNKNOWN and INVALID_INPUT values, so callers cannot
 * tell which job failed from those.
 */
class WorkflowFailedInfo(
        val errorModel: JobModel,
        val errorCode: Int,
        val message: String?){

    companion object {
        val UNKNOWN: WorkflowFailedInfo by lazy {
            WorkflowFailedInfo(JobModel.EMPTY, -1, null)
        }

        val INVALID_INPUT :WorkflowFailedInfo by lazy {
            WorkflowFailedInfo(JobModel.EMPTY, -1, "check your input uri")
        }
    }
}
