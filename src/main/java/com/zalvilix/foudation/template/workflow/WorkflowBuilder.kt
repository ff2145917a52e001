/*
 * Starts a workflow tree at a root branch named from System.nanoTime and appends jobs to the
 * current branch, returning itself so calls can be chained.
 */
package com.zalvilix.foudation.template.workflow

class WorkflowBuilder() {
    val root = Branch(System.nanoTime().toString())
    private val branches = mutableMapOf<String, Branch>()
    var currentBranch: Branch = root
    fun addJob(model: JobModel): WorkflowBuilder {
        // Jobs may only be added while the current branch has no conditional child branches;
        // otherwise the call throws.
        if (currentBranch.branchPairs.isNotEmpty()) {
            throw UnsupportedOperationException("This branch is not empty, please use switchBranch first")
        }
        currentBranch.jobs.add(model)
        return this;
    }
}
