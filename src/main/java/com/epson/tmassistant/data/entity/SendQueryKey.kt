/*
 * Pairs a code type and message type, both defaulting to Normal.
 */
package com.epson.tmassistant.data.entity

data class SendQueryKey(val code: CodeType = CodeType.Normal, val message: MessageType = MessageType.Normal)
