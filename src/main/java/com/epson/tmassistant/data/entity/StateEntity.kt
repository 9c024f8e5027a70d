/*
 * Holds an AppState in a mutable property that starts at Normal.
 */
package com.epson.tmassistant.data.entity

data class StateEntity(var state: AppState = AppState.Normal)
