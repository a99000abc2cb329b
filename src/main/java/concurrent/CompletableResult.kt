package concurrent

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel

/**
 * The reply to one call from Dart, given on the main thread; an enum goes as its ordinal.
 */
class CompletableResult<T>(private val result: MethodChannel.Result) : (T) -> Unit {

    fun complete(value: T) {
        // Flutter expects replies on the platform thread, and a Result accepts only one reply, so
        // complete at most once.
        Handler(Looper.getMainLooper()).post { result.success(if (value is Enum<*>) value.ordinal else value) }
    }

    override fun invoke(value: T) = complete(value)
}
