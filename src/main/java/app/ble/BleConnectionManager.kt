/*
 * Drives a BLE link to one device through bonding, connecting, service discovery and teardown, and
 * reports each state change to the registered GattCallbackRouter listeners. connect launches
 * ConnectSequence on a single-threaded scope; performBonding and performConnection are the
 * internal suspend steps available to it. onConnectionStateChange takes connection events and
 * either resumes connectContinuation or starts teardown. state, gatt and gattReleased are shared
 * between those callbacks and the scope, and are guarded by lock and mutex. closeInternal
 * unregisters both receivers, disconnects and closes the GATT, sets the final state and cancels
 * the scope.
 */
package app.ble

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.content.IntentFilter
import app.bluetooth.GattCallbackRouter
import app.util.BondStates
import app.health.connect.ActivityHolder
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.BleLog
import services.ServiceContainer
import app.ble.status.GattStatus
import timeouts.withTimeoutOrThrow
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import kotlin.coroutines.resume

/**
 * A helper class to establish and manage BLE connection.
 *
 * @property environment The service environment.
 */
class BleConnectionManager(
    val environment: ServiceContainer
) : AutoCloseable {
    companion object {
        const val TAG = "BleConnectionManager"

        const val CONNECT_TIMEOUT_MILLIS = 20000L
        const val BOND_TIMEOUT_MILLIS = 30000L
        const val ACTUAL_DISCONNECT_TIMEOUT_MILLIS = 3000L

        const val BOND_RECEIVER_ID = 0x00
        const val PAIR_RECEIVER_ID = 0x01
    }

    /**
     * Must be assigned before connect; the connect steps and onConnectionStateChange read its
     * address, and reading it unset throws.
     */
    lateinit var device: BluetoothDevice

    @JvmField
    var skipBonding = false

    @JvmField
    var gatt: BluetoothGatt? = null

    @Volatile
    var state = ConnectionState.INIT
        set(value) {
            // The compare and the write share the lock, and an unchanged value returns early, so
            // setting CONNECTING twice notifies listeners only once.
            synchronized(lock) {
                if (field == value) {
                    return
                }

                BleLog.debug(TAG, "State change: $field -> $value")
                field = value
            }

            // Runs outside the setter's own block, but inside closeInternal's outer lock when set
            // from there; the monitor is reentrant, so that nesting does not deadlock.
            listeners.forEach { it.onConnectionStateChanged(value) }
        }

    @JvmField
    val scope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher() + SupervisorJob())
    @JvmField
    val lock = Any()
    @JvmField
    val listeners = ConcurrentLinkedQueue<GattCallbackRouter>()

    /**
     * Construction throws unless environment.context is an ActivityHolder whose second value is a
     * non-null Activity.
     */
    private val bondReceiver = BondReceiver(
        this,
        ((environment.context as ActivityHolder).second as Activity?)!!,
        IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        },
        BOND_RECEIVER_ID
    )
    private val pairingReceiver = BondReceiver(
        this,
        ((environment.context as ActivityHolder).second as Activity?)!!,
        IntentFilter().apply {
            @Suppress("InlinedApi")
            addAction(BluetoothDevice.ACTION_PAIRING_REQUEST)
            // Just below IntentFilter.SYSTEM_HIGH_PRIORITY.
            priority = 999
        },
        PAIR_RECEIVER_ID
    )

    @JvmField
    var bondContinuation: CancellableContinuation<Unit?>? = null
    var connectContinuation: CancellableContinuation<Pair<Int, Int>>? = null

    /**
     * Clears the field before cancelling, so code that checks bondContinuation afterwards sees
     * null rather than a cancelled continuation.
     */
    private val bondTimeoutTask = Runnable {
        bondContinuation?.let {
            bondContinuation = null
            it.cancel()
        }
    }

    /**
     * Guards closing of the GATT instance.
     */
    private val mutex = Mutex()

    /**
     * Whether the GATT instance has been closed.
     */
    @Volatile
    private var gattReleased = false

    /**
     * Starts connecting to [device]: the connect sequence runs in the manager's scope.
     */
    fun connect(removeBond: Boolean, discover: Boolean) {
        BleLog.trace(TAG, "::internalConnect")
        // Once closeInternal has cancelled scope, this launch is cancelled before it starts, so a
        // later connect does nothing.
        scope.launch { ConnectSequence(this@BleConnectionManager, removeBond, discover)() }
    }

    internal suspend fun performBonding() {
        BleLog.trace(TAG, "::internalConnectPerformBonding")
        val currentBondState = device.bondState
        BleLog.info(TAG, "Bond state of device ${device.address} is ${BondStates.describe(currentBondState)}")
        listeners.forEach { it.onBondStateChanged(currentBondState) }
        if (skipBonding) {
            BleLog.info(TAG, "SKIPPING bonding with device ${device.address}")
            return
        }

        // Bounded at 30 s, with a BleStateException carrying BOND_FAILED supplied for the timeout
        // case.
        withTimeoutOrThrow(
            BOND_TIMEOUT_MILLIS,
            BleStateException("Timed out while bonding.", ConnectionState.BOND_FAILED)
        ) {
            BondAndWaitLambda(this@BleConnectionManager)()
        }
    }

    internal suspend fun performConnection() {
        BleLog.trace(TAG, "::internalConnectPerformConnection")
        // Set before waiting, because onConnectionStateChange resumes connectContinuation only
        // while the state is CONNECTING.
        state = ConnectionState.CONNECTING
        BleLog.info(TAG, "Will connect to device ${device.address}")
        val (status, newState) = withTimeoutOrThrow(
            CONNECT_TIMEOUT_MILLIS,
            BleStateException("Timed out while connecting.", ConnectionState.CONNECTION_FAILED)
        ) {
            AwaitCallbackLambda(this@BleConnectionManager)()
        }

        // Both checks must pass, so a CONNECTED report with a non-success status still fails.
        if (newState != BluetoothProfile.STATE_CONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
            throw BleStateException(
                "Connection failed with state ${GattStatus.stateToString(newState)} and status ${GattStatus.statusToString(status)}.",
                ConnectionState.CONNECTION_FAILED
            )
        }
        BleLog.info(TAG, "Connected to device ${device.address}, performing service discovery...")

        state = ConnectionState.DISCOVERING_SERVICES

        // Only starts discovery; its result arrives through the GATT callback, and nothing happens
        // if gatt is null.
        withContext(Dispatchers.Main) {
            gatt?.discoverServices()
        }
    }

    suspend fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        // Closes on any disconnect report; closeGatt returns false if the GATT was already closed,
        // so the log below appears at most once.
        val needClose = if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            closeGatt(gatt)
        } else false
        if (needClose) {
            BleLog.info(TAG, "Device ${device.address} disconnected, closed GATT instance.")
        }

        connectContinuation?.let {
            // For example, a disconnect with a failing status while CONNECTING resumes with that
            // pair, and performConnection then throws CONNECTION_FAILED. The field is cleared
            // first, so a second report cannot resume it again.
            if (state == ConnectionState.CONNECTING && (newState == BluetoothProfile.STATE_CONNECTED || newState == BluetoothProfile.STATE_DISCONNECTED)) {
                connectContinuation = null
                it.resume(Pair(status, newState))
                return
            }
        }

        // Losing an established link starts teardown; in other states a disconnect only closes the
        // GATT above.
        if ((state == ConnectionState.CONNECTED || state == ConnectionState.DISCOVERING_SERVICES) && (newState == BluetoothProfile.STATE_DISCONNECTING || newState == BluetoothProfile.STATE_DISCONNECTED)) {
            closeInternal(ConnectionState.DISCONNECTED)
        } else if (!needClose) {
            BleLog.debug(TAG, "onConnectionStateChange resulted in no action.")
        }
    }

    /**
     * Starts disconnecting connection to device.
     */
    override fun close() {
        BleLog.trace(TAG, "::close")
        scope.launch { closeInternal(ConnectionState.DISCONNECTED) }
    }

    private suspend fun closeGatt(gatt: BluetoothGatt?): Boolean {
        // The mutex serialises the check, and gattReleased makes every later call return false
        // without closing again.
        return mutex.withLock {
            if (gattReleased || gatt == null) {
                false
            } else {
                withContext(Dispatchers.Main) { gatt.close() }
                gattReleased = true
                true
            }
        }
    }

    internal suspend fun closeInternal(target: ConnectionState) {
        BleLog.trace(TAG, "::closeInternal")
        // Checking and moving to DISCONNECTING under one lock means only one caller proceeds with
        // teardown; DISCONNECTED, BOND_FAILED and CONNECTION_FAILED are treated as terminal states.
        synchronized(lock) {
            val current = state
            // Already disconnecting or in one of the final states.
            if (current == ConnectionState.DISCONNECTING || current == ConnectionState.DISCONNECTED || current == ConnectionState.BOND_FAILED || current == ConnectionState.CONNECTION_FAILED) {
                return
            }
            // A failure target is set at once. For example, closeInternal(CONNECTION_FAILED) from
            // CONNECTING sets CONNECTION_FAILED here, and the final assignment then changes
            // nothing and notifies no one.
            state = when (target) {
                ConnectionState.DISCONNECTED -> ConnectionState.DISCONNECTING
                else -> target
            }
        }

        bondReceiver.unregister()
        pairingReceiver.unregister()

        // With no GATT there is nothing to disconnect, so the final state is set and the scope is
        // cancelled straight away.
        val gatt = gatt ?: let {
            state = target
            scope.cancel()
            return
        }
        // Cleared so gatt reads null from here on; the local copy keeps the instance for the close
        // below.
        this.gatt = null
        mutex.withLock {
            // Skips the disconnect when a disconnect callback has already closed the instance.
            if (!gattReleased) {
                withContext(Dispatchers.Main) { gatt.disconnect() }
            }
        }

        // Waits 3 s so that the disconnect callback can close the GATT itself; if it has not,
        // closeGatt below does.
        delay(ACTUAL_DISCONNECT_TIMEOUT_MILLIS)

        if (closeGatt(gatt)) {
            BleLog.info(TAG, "Closed GATT instance after timeout.")
        }

        state = target

        // Cancels every coroutine in scope, including this one and any pending postOperation.
        scope.cancel()
    }

    /**
     * Runs [action] on the main thread within the manager's scope.
     */
    fun postOperation(action: Runnable) {
        BleLog.trace(TAG, "::postOperation")
        // Launched in scope, so an action posted after teardown never runs.
        scope.launch(Dispatchers.Main) {
            action.run()
        }
    }
}
