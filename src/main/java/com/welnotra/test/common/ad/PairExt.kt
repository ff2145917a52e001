/*
 * Returns the Pair's second Int unchanged; defined only for Int pairs.
 */
package com.welnotra.test.common.ad

fun Pair<Int, Int>.getSecondAsInt(): Int {
    return second
}
