/*
 * Holds the process-wide AppState inside one StateEntity; each get and set goes through the same
 * ReentrantLock and logs the value, so reads and writes from different threads are serialized.
 */
package com.epson.tmassistant.utility

import com.epson.tmassistant.data.entity.AppState
import com.epson.tmassistant.data.entity.StateEntity
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal object State {
    private var stateEntity = StateEntity()
    private val lock = ReentrantLock()

    var state: AppState
        get() {
            lock.withLock {
                Log.info("get: ${stateEntity.state}")
                return stateEntity.state
            }
        }
        set(value) {
            lock.withLock {
                Log.info("set: $value")
                stateEntity.state = value
            }
        }
}
