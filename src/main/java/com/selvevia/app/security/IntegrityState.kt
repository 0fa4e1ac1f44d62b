/*
 * Carries an integrity result as a boolean flag plus a list of text reasons.
 */
package com.selvevia.app.security

/**
 * Being a data class, equality compares both fields by value.
 */
data class IntegrityState(
    val isSafe: Boolean,
    val reasons: List<String>
)
