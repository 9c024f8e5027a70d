/*
 * Checks done right after each idle, so a condition already met returns without sleeping. After
 * 1500 failed checks it throws AssertionError, which fails the test.
 */
package com.epson.tmassistant.presentation

import org.robolectric.shadows.ShadowLooper

/** Runs the main thread's messages while the app's background work goes on, until done (30 s at most). */
fun waitFor(done: () -> Boolean) {
    repeat(1500) {
        ShadowLooper.idleMainLooper()
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}
