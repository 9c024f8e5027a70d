/*
 * One-shot countdown: start records the start time and schedules a TimerTask on a new Timer, and
 * timeup becomes true when the task fires or stop is called, whichever is first. Reading remain
 * before any start throws, since the start time is lateinit.
 */
package com.epson.tmassistant.utility

import java.util.Date
import java.util.Timer
import java.util.TimerTask

class AppTimer {
    private var task: TimerTask? = null
    private var delay = 0
    private lateinit var start: Date

    var timeup = false
        private set

    val remain: Int
        get() {
            val end = Date().time
            val diff = end - start.time
            // Example: delay 3000 with 1200 ms elapsed gives 1800; once runout zeroes delay, the
            // result clamps to 0.
            val msec = delay.toLong() - diff
            Log.info("timer remain: $msec")
            return if (msec <= 0) {
                0
            } else {
                msec.toInt()
            }
        }

    fun start(msec: Int, fired: () -> Unit = {}) {
        timeup = false
        delay = msec
        start = Date()
        Log.info("timer start:$msec")
        val task = object : TimerTask() {
            override fun run() {
                if (!timeup) {
                    runout()
                }
                cancel()
                fired()
                Log.info("timer fired")
            }
        }
        Timer().schedule(task, msec.toLong())
        this.task = task
    }

    fun stop() {
        task?.cancel()
        task = null
        if (!timeup) {
            runout()
        }
        Log.info("timer stop")
    }

    private fun runout() {
        timeup = true
        delay = 0
    }
}
