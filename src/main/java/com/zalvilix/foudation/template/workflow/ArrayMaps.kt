/*
 * Builds presized android ArrayMap instances, one mapping strings to nullable values and one
 * mapping strings to strings.
 */
package com.zalvilix.foudation.template.workflow

import android.util.ArrayMap

fun Any.createStringAnyArrayMap(capacity: Int): ArrayMap<String, Any?> =
    ArrayMap(capacity)

fun Any.createStringArrayMap(capacity: Int): ArrayMap<String, String> =
    ArrayMap(capacity)
