/*
 * A named node of a workflow tree, holding its ordered jobs and its child branches, each guarded
 * by a condition.
 */
package com.zalvilix.foudation.template.workflow

class Branch(var name: String) {
    val jobs = mutableListOf<JobModel>()
    val branchPairs: MutableList<Pair<BranchCondition, Branch>> = ArrayList()

}
