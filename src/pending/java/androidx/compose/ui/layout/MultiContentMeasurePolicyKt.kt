package androidx.compose.ui.layout

import androidx.compose.ui.node.getChildrenOfVirtualChildren
import androidx.compose.ui.unit.Constraints

/**
 * @param measurePolicy the layout and measuring algorithm to use on the returned [MeasurePolicy].
 * @return a [MeasurePolicy] that will break content emitted via multi-content measurables into
 * separate measurables before passing them to the [measurePolicy].
 */
fun createMeasurePolicy(measurePolicy: MultiContentMeasurePolicy): MeasurePolicy =
    with(measurePolicy) {
        // The incoming measurables list is ignored; the scope receiver is expanded with
        // getChildrenOfVirtualChildren so each content slot reaches the policy as its own list of
        // measurables.
        object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints,
            ): MeasureResult = measure(getChildrenOfVirtualChildren(this), constraints)

            /**
             * Intrinsic queries use the same expansion as measure, so intrinsic sizes and the
             * measured layout see the same grouping of children.
             */
            override fun IntrinsicMeasureScope.minIntrinsicWidth(
                measurables: List<IntrinsicMeasurable>,
                height: Int,
            ): Int = minIntrinsicWidth(getChildrenOfVirtualChildren(this), height)

            override fun IntrinsicMeasureScope.maxIntrinsicWidth(
                measurables: List<IntrinsicMeasurable>,
                height: Int,
            ): Int = maxIntrinsicWidth(getChildrenOfVirtualChildren(this), height)

            override fun IntrinsicMeasureScope.minIntrinsicHeight(
                measurables: List<IntrinsicMeasurable>,
                width: Int,
            ): Int = minIntrinsicHeight(getChildrenOfVirtualChildren(this), width)

            override fun IntrinsicMeasureScope.maxIntrinsicHeight(
                measurables: List<IntrinsicMeasurable>,
                width: Int,
            ): Int = maxIntrinsicHeight(getChildrenOfVirtualChildren(this), width)
        }
    }
