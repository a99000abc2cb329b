package host

import activity.ActivityNotAvailableException
import android.app.Activity
import app.bluetooth.ScanStepHolder
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.delay

/**
 * The BTLE plugin's activity holder (the role of kind 22 of app.health.connect.ActivityHolder):
 * the activity the plugin is attached to, and the init controllers that wait for its results.
 */
class ActivityHolder(@JvmField val kind: Int) {

    @JvmField
    val activityListeners = ConcurrentLinkedQueue<ScanStepHolder>()

    @JvmField
    @Volatile
    var activity: Activity? = null

    /** Polls every 500 ms; no activity within [j] ms throws ActivityNotAvailableException. */
    suspend fun awaitActivity(j: Long): Activity {
        val deadline = System.currentTimeMillis() + j
        do {
            activity?.let { return it }
            delay(500L)
        } while (System.currentTimeMillis() < deadline)
        throw ActivityNotAvailableException("Activity not available after $j ms.", null)
    }
}
