/*
 * A two-value state flag that tells normal operation apart from printing.
 */
package com.epson.tmassistant.data.entity

enum class AppState { Normal, Printing }
