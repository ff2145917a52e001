package com.zalvilix.foudation.template.config

/** The part of a video source that is used: start and end time in milliseconds. */
class Transformation(private val startMs: Long, private val endMs: Long) {
    /**
     * Both values are in milliseconds. Nothing here checks that the end comes after the start.
     */
    fun startTime(): Long = startMs
    fun endTime(): Long = endMs
}
