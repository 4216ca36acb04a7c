/*
 * Emits Unit after initialDelay, then after each further period until cancelled; slow collectors
 * stretch the spacing.
 */
package com.calldorado.base

import kotlin.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun tickerFlow(period: Duration, initialDelay: Duration = Duration.ZERO): Flow<Unit> = flow {
    delay(initialDelay)
    emit(Unit)

    while (true) {
        delay(period)
        emit(Unit)
    }
}
