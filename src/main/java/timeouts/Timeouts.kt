package timeouts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

/**
 * Runs [block] for at most [timeMillis] ms; past that it throws [onTimeout].
 */
suspend fun <T> withTimeoutOrThrow(timeMillis: Long, onTimeout: Throwable, block: suspend CoroutineScope.() -> T): T =
    try {
        withTimeout(timeMillis, block)
    } catch (e: TimeoutCancellationException) {
        // Any TimeoutCancellationException is replaced by the given onTimeout, and the same
        // instance is thrown on every timeout.
        throw onTimeout
    }
