/*
 * Aliases for callback types taking a Double or nothing, plus a nullable Void.
 */
package com.epson.tmassistant.utility

typealias DoubleClosure = (Double) -> Unit
typealias VoidClosure   = () -> Unit
typealias VoidClosureL  = Void?
