// Lines of app/health/connect/ActivityHolder.kt kept out of the build: the library roles R8 merged
// into it (Health Connect's client and features, Firebase installations, gson's constructor lookup,
// Play services and measurement callbacks, kotlinx flows, a DataStore provider) with their imports,
// constructors (the Int constructor's branches for kinds other than 22) and interfaces' methods;
// moved here as they were.
import activity.ActivityNotAvailableException
import android.app.Activity
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.DeadObjectException
import android.os.RemoteException
import android.os.TransactionTooLargeException
import android.util.Log
import android.util.SparseIntArray
import androidx.health.platform.client.proto.A0_2
import androidx.health.platform.client.proto.e1_2
import androidx.health.platform.client.proto.j1_2
import androidx.health.platform.client.proto.y_2
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.measurement.Z2_2
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService
import I2.p_2
import k0.x_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONException
import org.json.JSONObject
import exercise.model.o0_2
import R2.u0_2
import s2.B
import s2.C1_2
import s2.F_2
import s2.J0_2
import s2.V0_2
import s2.W_2
import s2.m0_2
import s2.s0_2
import s2.y1_2
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.reflect.Constructor
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.time.Instant
import java.time.ZoneOffset
import java.util.Collections
import java.util.EnumMap
import java.util.EnumSet
import java.util.Queue
import java.util.SortedMap
import java.util.SortedSet
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentNavigableMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
    /**
     * Sets only kind and leaves first and second null; the Boolean is never read, so it only keeps
     * this signature apart from the Int constructor.
     */
    constructor(i: Int, flag: Boolean) {
        kind = i
    }

    /**
     * The arguments are stored crosswise: the first argument goes into second and the third into
     * first, so callers must pass them in that order.
     */
    constructor(c00: Any?, i: Int, d: Any?) {
        kind = i
        second = c00
        first = d
    }

    /**
     * Kind picks what the two fields start as: 7 gets a SparseIntArray and a shared value, 11 a
     * lock and a map, 22 only the queue, and every other kind two synchronized weak maps. For 22
     * the second field stays null until the attached activity is stored, which is what
     * pollActivity waits for.
     */
    constructor(i: Int) {
        kind = i
        if (i != 7) {
            if (i == 11) {
                // LinkedHashMap keeps insertion order, so iterating the second field visits
                // entries in the order they were put.
                first = ReentrantLock()
                second = LinkedHashMap<Any?, Any?>()
            } else if (i != 22) {
                // Weak keys drop out once nothing else refers to them. Because the maps are
                // synchronized wrappers, a copy or iteration must hold the map's own lock, as
                // notifyCompletion does when it copies them.
                first = Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
                second = Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
            } else {
                first = ConcurrentLinkedQueue<Any?>()
            }
        } else {
            val d = Y1.e_2.d
            first = SparseIntArray()
            second = d
        }
    }

    /**
     * Kind 6: first holds the app's Resources and second the package name that owns the given
     * resource id, so getStringResource resolves names inside that package.
     */
    constructor(context: Context) {
        kind = 6
        b2.z_2.g(context)
        val resources = context.getResources()
        first = resources
        second = resources.getResourcePackageName(2131689676)
    }

    constructor(c00: AppMeasurementDynamiteService, z: Z2_2) {
        kind = 26
        second = c00
        first = z
    }

    /**
     * Kind 5: second is the object being described and first collects its "name=value" strings
     * from addField, which toString joins.
     */
    constructor(c00: Any?) {
        kind = 5
        second = c00
        first = ArrayList<String>()
    }

    constructor(c00: String, l: u0_2, unit: b2.n_2) {
        kind = 0
        second = c00
        first = l
    }

    constructor(j: m0_2, d: String) {
        kind = 23
        second = d
        first = j
    }

    /**
     * Kind 24: the service and trigger read by the success callback b and the failure callback h.
     */
    constructor(service: V0_2, trigger: C1_2) {
        kind = 24
        first = trigger
        second = service
    }

    constructor(tracker: y1_2) {
        kind = 25
        second = tracker
    }

    constructor(i: Int, context: Context, str: String) {
        kind = i
        if (i == 10) {
            // Only kind 10 checks the name; an empty string throws IllegalArgumentException before
            // any client is built.
            require(str.isNotEmpty()) { "Service package name must not be empty." }
            val c = C0.g_2(str, 0)
            val c2 = y0.a_2(context, c)
            // For one fixed package name the second field gets a nested holder of kind 8. That
            // holder takes the else branch below, so it keeps the context and package name that q
            // reads to check the installed version; any other package gets the shared value
            // instead.
            val c00: Any? = if (str == "com.google.android.apps.healthdata") {
                ActivityHolder(8, context, str)
            } else {
                c0.a_2.m
            }
            first = c2
            second = c00
        } else {
            first = context
            second = str
        }
    }

    /**
     * Kind 13: second holds the app object, and first stays null until getInstallationFile caches
     * the File there.
     */
    constructor(dVar: D2.g_2) {
        kind = 13
        second = dVar
    }

    /**
     * Tries each way to build an instance in a fixed order and returns the first that applies:
     * registered creators, EnumSet or EnumMap, a no-arg constructor, a default collection or map,
     * then an error or the last fallback for the raw type.
     */
    fun findConstructor(typeToken: x3.a_2<*>): com.google.gson.internal.n_2<*> {
        val type = typeToken.type
        val rawType = typeToken.rawType
        val instanceCreators = first as HashMap<Any?, Any?>
        if (instanceCreators[type] != null) {
            throw ClassCastException()
        }
        if (instanceCreators[rawType] != null) {
            throw ClassCastException()
        }
        // EnumSet is matched with isAssignableFrom, so subclasses count, while EnumMap must match
        // exactly; the Int argument selects which of the two is built.
        val specialConstructor: com.google.gson.internal.n_2<*>? = if (EnumSet::class.java.isAssignableFrom(rawType)) {
            com.google.gson.internal.f_2(type, 0)
        } else if (rawType == EnumMap::class.java) {
            com.google.gson.internal.f_2(type, 1)
        } else {
            null
        }
        if (specialConstructor != null) {
            return specialConstructor
        }
        com.google.gson.internal.d_2.f(second as ArrayList<*>)
        var defaultConstructor: com.google.gson.internal.n_2<*>? = null
        // Modifier.isAbstract is also true for interfaces, so both interfaces and abstract classes
        // skip the constructor lookup.
        if (!Modifier.isAbstract(rawType.modifiers)) {
            val declaredConstructor: Constructor<*>? = try {
                // With no parameter types this finds only a no-arg constructor, at any visibility;
                // a class without one yields null here and moves on to the collection checks.
                rawType.getDeclaredConstructor()
            } catch (e: NoSuchMethodException) {
                null
            }
            if (declaredConstructor != null) {
                // If setAccessible throws, nothing is thrown here: the failure becomes a message
                // carried by the returned object, built from the constructor's description and the
                // exception.
                val exceptionMessage: String? = try {
                    declaredConstructor.isAccessible = true
                    null
                } catch (e: Exception) {
                    "Failed making constructor '" + w3.c_2.b(declaredConstructor) +
                            "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: " +
                            e.message + w3.c_2.e(e)
                }
                defaultConstructor = if (exceptionMessage != null) {
                    com.google.gson.internal.e_2(exceptionMessage, 1)
                } else {
                    C0.c_2(13, declaredConstructor)
                }
            }
        }
        if (defaultConstructor != null) {
            return defaultConstructor
        }
        var collectionConstructor: com.google.gson.internal.n_2<*>? = null
        // Order matters because the types nest: every SortedSet is a Set, so it is tested first,
        // and a Set that is also a Queue takes the Set choice. Lists and other collections fall to
        // the last branch.
        if (Collection::class.java.isAssignableFrom(rawType)) {
            collectionConstructor = if (SortedSet::class.java.isAssignableFrom(rawType)) {
                D2.i_2(26)
            } else if (Set::class.java.isAssignableFrom(rawType)) {
                D2.i_2(27)
            } else if (Queue::class.java.isAssignableFrom(rawType)) {
                D2.i_2(28)
            } else {
                D2.i_2(29)
            }
        } else if (Map::class.java.isAssignableFrom(rawType)) {
            // ConcurrentNavigableMap is tested before ConcurrentMap and SortedMap, since it is
            // both. A parameterized map whose key type (the first type argument) is not a String
            // gets its own choice: Map<Integer, X> takes g_2(3), while Map<String, X> and raw maps
            // take the last branch.
            collectionConstructor = if (ConcurrentNavigableMap::class.java.isAssignableFrom(rawType)) {
                com.google.gson.internal.g_2(0)
            } else if (ConcurrentMap::class.java.isAssignableFrom(rawType)) {
                com.google.gson.internal.g_2(1)
            } else if (SortedMap::class.java.isAssignableFrom(rawType)) {
                com.google.gson.internal.g_2(2)
            } else if (type is ParameterizedType &&
                !String::class.java.isAssignableFrom(x3.a_2.get(type.actualTypeArguments[0]).rawType)
            ) {
                com.google.gson.internal.g_2(3)
            } else {
                D2.i_2(25)
            }
        }
        if (collectionConstructor != null) {
            return collectionConstructor
        }
        // Reached only with no creator, no usable constructor and no collection match. Interfaces
        // and abstract classes get an error object here; a concrete class without a no-arg
        // constructor reaches the final fallback.
        val message = instantiationErrorMessage(rawType)
        if (message != null) {
            return com.google.gson.internal.e_2(message, 0)
        }
        return C0.c_2(14, rawType)
    }

    fun getInstallationFile(): File {
        // Checked once without the lock and again inside it, so the path is built only once per
        // holder and later calls return the cached File without locking.
        if (first as File? == null) {
            synchronized(this) {
                if (first as File? == null) {
                    // The file name includes the value from the app object's f(), so each such
                    // value gets its own file.
                    val fileName = "PersistedInstallation." + (second as D2.g_2).f() + ".json"
                    val app = second as D2.g_2
                    app.a()
                    val noBackupFilesDir = app.a.noBackupFilesDir
                    val file = File(noBackupFilesDir, fileName)
                    first = file
                    // The cached path in first points to the no-backup directory from here on,
                    // whether or not the file exists yet.
                    if (file.exists()) {
                        return first as File
                    }
                    val app1 = second as D2.g_2
                    app1.a()
                    val filesDir = app1.a.filesDir
                    val legacyFile = File(filesDir, fileName)
                    // A file left in the plain files directory is moved to the no-backup path. If
                    // the rename fails, this call returns the old file, but first already holds
                    // the new path, so later calls return the new path.
                    if (legacyFile.exists() && !legacyFile.renameTo(first as File)) {
                        Log.e(
                            "PersistedInstallation", "Unable to move the file from back up to non back up directory",
                            IOException("Unable to move the file from back up to non back up directory")
                        )
                        return legacyFile
                    }
                }
            }
        }
        return first as File
    }

    /**
     * Looks the name up as a string resource in the stored package; getIdentifier returns 0 when
     * no such string exists, and that case gives null.
     */
    fun getStringResource(str: String): String? {
        val packageName = second as String
        val resources = first as Resources
        val identifier = resources.getIdentifier(str, "string", packageName)
        return if (identifier == 0) null else resources.getString(identifier)
    }

    /**
     * Writes the whole JSON to a temporary file in filesDir and only then renames it onto the path
     * from getInstallationFile. JSON and IO errors are swallowed, so a failed write leaves any
     * earlier file in place.
     */
    fun writeInstallation(entry: j3.b_2) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("Fid", entry.a)
            jsonObject.put("Status", R.i_2.b(entry.b))
            jsonObject.put("AuthToken", entry.c)
            jsonObject.put("RefreshToken", entry.d)
            jsonObject.put("TokenCreationEpochInSecs", entry.f)
            jsonObject.put("ExpiresInSecs", entry.e)
            jsonObject.put("FisError", entry.g)
            val app = second as D2.g_2
            app.a()
            val file = File.createTempFile("PersistedInstallation", "tmp", app.a.filesDir)
            val stream = FileOutputStream(file)
            stream.write(jsonObject.toString().toByteArray(charset("UTF-8")))
            stream.close()
            if (!file.renameTo(getInstallationFile())) {
                throw IOException("unable to rename the tmpfile to PersistedInstallation")
            }
        } catch (unused: JSONException) {
        } catch (unused2: IOException) {
        }
    }

    fun readInstallation(): j3.b_2 {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // Reads the file in chunks of up to 16384 bytes into one buffer, so files larger than one
        // chunk are read whole.
        val bytes = ByteArray(16384)
        val jSONObject: JSONObject = try {
            FileInputStream(getInstallationFile()).use { stream ->
                while (true) {
                    val read = stream.read(bytes, 0, 16384)
                    if (read < 0) {
                        break
                    }
                    byteArrayOutputStream.write(bytes, 0, read)
                }
                // ByteArrayOutputStream.toString decodes with the default charset, which on
                // Android is UTF-8, matching the encoding used by writeInstallation.
                JSONObject(byteArrayOutputStream.toString())
            }
        } catch (unused: IOException) {
            // A missing or unreadable file, or one with bad JSON, becomes an empty object, so
            // every field below takes its default.
            JSONObject()
        } catch (unused2: JSONException) {
            JSONObject()
        }
        // optString with a null fallback yields null for an absent key; the numeric fields default
        // to 0.
        val fid = jSONObject.optString("Fid", null)
        val status = jSONObject.optInt("Status", 0)
        val authToken = jSONObject.optString("AuthToken", null)
        val refreshToken = jSONObject.optString("RefreshToken", null)
        val tokenCreationEpochInSecs = jSONObject.optLong("TokenCreationEpochInSecs", 0L)
        val expiresInSecs = jSONObject.optLong("ExpiresInSecs", 0L)
        val fisError = jSONObject.optString("FisError", null)
        // The stored status is an index into this array, so a value outside its range throws
        // ArrayIndexOutOfBoundsException.
        val registrationStatus = R.i_2.c(5)[status]
        if (registrationStatus == 0) {
            throw NullPointerException("Null registrationStatus")
        }
        // Bit 1: expiresInSecs set, bit 2: tokenCreationEpochInSecs set.
        val setFlags = 3
        if (setFlags == 3 && registrationStatus != 0) {
            // The constructor takes expiresInSecs before tokenCreationEpochInSecs, the reverse of
            // the order in which they are read.
            return j3.b_2(fid, registrationStatus, authToken, refreshToken, expiresInSecs, tokenCreationEpochInSecs, fisError)
        }
        val missing = StringBuilder()
        if (registrationStatus == 0) {
            missing.append(" registrationStatus")
        }
        if (setFlags and 1 == 0) {
            missing.append(" expiresInSecs")
        }
        if (setFlags and 2 == 0) {
            missing.append(" tokenCreationEpochInSecs")
        }
        throw IllegalStateException(Q0.a_2.p("Missing required properties:", missing))
    }

    /**
     * Releases the lock before closing the channel it was taken on; an IOException is logged and
     * not rethrown, so callers never see a release failure.
     */
    fun releaseProcessLock() {
        try {
            (second as FileLock).release()
            (first as FileChannel).close()
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }

    /**
     * Both maps are copied while holding each map's own lock, so the loops below run on snapshots
     * and do not hold the locks while callbacks run.
     */
    fun notifyCompletion(z: Boolean, status: Status) {
        val hashMap = synchronized(first as Map<*, *>) { HashMap(first as Map<*, *>) }
        val hashMap2 = synchronized(second as Map<*, *>) { HashMap(second as Map<*, *>) }
        for ((key, value) in hashMap.entries) {
            if (z || value as Boolean) {
                key!!.javaClass
                throw ClassCastException()
            }
        }
        // Entries are delivered when z is true or their own flag is true. With z false and {A:
        // true, B: false} only A gets a ResultHolder with the status; with z true both do.
        for ((key, value) in hashMap2.entries) {
            if (!z && !(value as Boolean)) {
                continue
            }
            (key as v2.i_2<Any?>).c(ResultHolder(status))
        }
    }

    override fun a(): Any? {
        return (second as k0.f_2).b()
    }

    /**
     * Success path for a trigger registration: stores the trigger's value under its key in the
     * sparse array from preferences, saves all pairs, clears the pending flag, resets the retry
     * delay to 1 and calls L().
     */
    override fun b(o1: Any?) {
        val service = second as V0_2
        service.m()
        val host = service.l as s0_2
        val preferences = host.p
        s0_2.j(preferences)
        val uriTimestamps = preferences.s()
        val trigger = first as C1_2
        uriTimestamps.put(trigger.n, trigger.m)
        val preferences1 = host.p
        s0_2.j(preferences1)
        // The pairs are saved as two parallel arrays of equal size. Entries {3: 100, 7: 250} give
        // uriSources [3, 7] and uriTimestamps [100, 250].
        val keyArray = IntArray(uriTimestamps.size())
        val valueArray = LongArray(uriTimestamps.size())
        for (i in 0 until uriTimestamps.size()) {
            keyArray[i] = uriTimestamps.keyAt(i)
            valueArray[i] = uriTimestamps.valueAt(i) as Long
        }
        val bundle = Bundle()
        bundle.putIntArray("uriSources", keyArray)
        bundle.putLongArray("uriTimestamps", valueArray)
        preferences1.y.h(bundle)
        service.t = false
        service.u = 1
        val logger = host.q
        s0_2.l(logger)
        logger.x.b("Successfully registered trigger URI", trigger.l)
        service.L()
    }

    /**
     * Reads a page of records through the client stored in first and converts each returned proto
     * to a record.
     */
    override suspend fun c(request: s0.c_2): t0.b_2 {
        val response = try {
            val client = first as y0.a_2
            val proto = a.a_2.J(request)
            val readRequest = H0.f_2(proto)
            a.a_2.d(client.a(1, p_2(client, 9, readRequest))) as j1_2
        } catch (e: RemoteException) {
            // Builds a new exception of the same subclass with the same message and the original
            // as cause, so callers can still catch DeadObjectException or
            // TransactionTooLargeException by type and the trace shows this call site. The other
            // client methods below repeat this pattern.
            val rethrown = if (e is DeadObjectException) {
                DeadObjectException(e.message)
            } else if (e is TransactionTooLargeException) {
                TransactionTooLargeException(e.message)
            } else {
                RemoteException(e.message)
            }
            rethrown.initCause(e)
            throw rethrown
        }
        val records = response.q().map { E5.a_2.V(it) }
        val result = t0.b_2(response.r(), records)
        a.a_2.k("HealthConnectClient", "Retrieve records successful.")
        return result
    }

    /**
     * Kind 15 runs the start action stored in first before forwarding the upstream flow in second;
     * 16 collects first and hands any failure to the handler in second; 17 and the other kinds
     * collect the holder in first through a wrapping collector.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            15 -> {
                // Runs the start action on a checked collector, then forwards the upstream flow.
                val safeCollector = n5.i_2(collector, coroutineContext)
                try {
                    (first as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
                } finally {
                    // Released in finally so the checked collector is released even when the start
                    // action throws.
                    safeCollector.releaseIntercepted()
                }
                (second as Flow<Any?>).collect(collector)
            }
            16 -> {
                // The failure is returned rather than thrown; only a non-null result reaches the
                // handler in second.
                val exception = m5.z_2.b(first as Flow<Any?>, collector)
                if (exception != null) {
                    (second as suspend FlowCollector<Any?>.(Throwable) -> Unit).invoke(collector, exception)
                }
            }
            17 -> {
                val mapper = m5.q(Y4.p_2(), collector, second as O.q)
                (first as ActivityHolder).collect(mapper)
            }
            else -> {
                val whileCollector = m5.o_2(second as O.p_2, collector)
                try {
                    (first as ActivityHolder).collect(whileCollector)
                } catch (e: n5.a_2) {
                    // The identity check means only the abort raised by this collector ends
                    // collection quietly; one raised by another collector is rethrown.
                    if (e.l !== whileCollector) {
                        throw e
                    }
                    // After an early stop, ensureActive still throws if the coroutine was
                    // cancelled meanwhile.
                    coroutineContext.ensureActive()
                }
            }
        }
    }

    /**
     * Each bucket requires both a start and an end time, else require throws
     * IllegalArgumentException. Times are epoch milliseconds, and the offset is in seconds: v() of
     * 3600 gives +01:00.
     */
    override suspend fun d(request: s0.a_2): List<a0.k_2> {
        val response = try {
            val client = first as y0.a_2
            val proto = E5.a_2.R(request)
            a.a_2.d(client.a(1, p_2(client, 10, proto))) as e1_2
        } catch (e: RemoteException) {
            val rethrown = if (e is DeadObjectException) {
                DeadObjectException(e.message)
            } else if (e is TransactionTooLargeException) {
                TransactionTooLargeException(e.message)
            } else {
                RemoteException(e.message)
            }
            rethrown.initCause(e)
            throw rethrown
        }
        val buckets = response.q().map { row ->
            require(row.x()) { "start time must be set" }
            require(row.w()) { "end time must be set" }
            a0.k_2(
                l2.g_2.O(row),
                Instant.ofEpochMilli(row.u()),
                Instant.ofEpochMilli(row.s()),
                ZoneOffset.ofTotalSeconds(row.v()),
                false
            )
        }.toList()
        a.a_2.k("HealthConnectClient", "Retrieved " + buckets.size + " duration aggregation buckets.")
        return buckets
    }

    override fun e(): Z.f_2 {
        return this
    }

    /**
     * Removes the task key in first from the map in the other holder's second field, so that
     * holder's notifyCompletion no longer delivers to it.
     */
    override fun f(task: v2.h_2<Any?>) {
        ((second as ActivityHolder).second as MutableMap<Any?, Any?>).remove(first as v2.i_2<*>)
    }

    override fun g(): Z.e_2 {
        return second as Z.e_2
    }

    override fun get(): Any? {
        val appContext = (first as M1.c_2).m as Context
        val blockingDispatcher = (second as M1.c_2).m as CoroutineContext
        return p3.s_2.b(s3.k_2.a, A1.c_2(j5.q(2)), CoroutineScope(blockingDispatcher), p3.r_2(appContext, 0))
    }

    /**
     * Failure path with doubling back-off: the trigger is queued again and, while the delay is
     * within the maximum, a retry runs after delay seconds and the delay doubles. With a maximum
     * of 8 the retries wait 1, 2, 4 and 8 seconds; the delay then becomes 16, so the next failure
     * resets it to 1 and only logs.
     */
    override fun h(e1: Throwable) {
        val service = second as V0_2
        service.m()
        service.t = false
        service.K().add(first as C1_2)
        val maxDelay = F_2.v0.a(null) as Int
        val currentDelay = service.u
        val host = service.l as s0_2
        if (currentDelay > maxDelay) {
            service.u = 1
            val logger = host.q
            s0_2.l(logger)
            logger.t.c(
                W_2.u(host.q().s()),
                W_2.u(e1.toString()),
                "registerTriggerAsync failed. May try later. App ID, throwable"
            )
            return
        }
        val logger = host.q
        s0_2.l(logger)
        logger.t.d(
            "registerTriggerAsync failed. App ID, delay in seconds, throwable",
            W_2.u(host.q().s()),
            W_2.u(service.u.toString()),
            W_2.u(e1.toString())
        )
        val retryDelay = service.u
        // The scheduled task is created on first need and reused for every later retry.
        if (service.v == null) {
            service.v = J0_2(service, host, 1)
        }
        // The delay is held in seconds, so it is scaled to milliseconds here.
        service.v.b(retryDelay * 1000L)
        val u2 = service.u
        service.u = u2 + u2
    }

    override suspend fun i() {
        try {
            val client = first as y0.a_2
            a.a_2.d(client.a(1, C0.c_2(24, client)))
        } catch (e: RemoteException) {
            val rethrown = if (e is DeadObjectException) {
                DeadObjectException(e.message)
            } else if (e is TransactionTooLargeException) {
                TransactionTooLargeException(e.message)
            } else {
                RemoteException(e.message)
            }
            rethrown.initCause(e)
            throw rethrown
        }
        a.a_2.k("HealthConnectClient", "Revoked all permissions.")
    }

    override fun j() {}

    override suspend fun k(recordType: f5.b_2<out o0_2>, timeRangeFilter: u0.a_2) {
        try {
            val client = first as y0.a_2
            val proto = u0_2.e0(recordType, timeRangeFilter)
            val deleteRequest = H0.b_2(proto)
            a.a_2.d(client.a(1, p_2(client, 11, deleteRequest)))
        } catch (e: RemoteException) {
            val rethrown = if (e is DeadObjectException) {
                DeadObjectException(e.message)
            } else if (e is TransactionTooLargeException) {
                TransactionTooLargeException(e.message)
            } else {
                RemoteException(e.message)
            }
            rethrown.initCause(e)
            throw rethrown
        }
        a.a_2.k("HealthConnectClient", "Records deletion successful.")
    }


    /**
     * Builds one permission proto per entry of o0.a_2.c and returns the set of permission strings
     * the service reports as granted; the log compares that count with the number asked for.
     */
    override suspend fun o(): Set<String> {
        val grantedProtos = try {
            val client = first as y0.a_2
            val permissionProtos = o0.a_2.c.map { permission ->
                val builder = A0_2.s()
                builder.c()
                A0_2.q(builder.m as A0_2, permission)
                builder.a() as A0_2
            }.toSet()
            a.a_2.d(client.a(Math.min(1, 5), p_2(client, 7, permissionProtos))) as Iterable<*>
        } catch (e: RemoteException) {
            val rethrown = if (e is DeadObjectException) {
                DeadObjectException(e.message)
            } else if (e is TransactionTooLargeException) {
                TransactionTooLargeException(e.message)
            } else {
                RemoteException(e.message)
            }
            rethrown.initCause(e)
            throw rethrown
        }
        val granted = grantedProtos.map { (it as A0_2).r() }.toSet()
        a.a_2.k("HealthConnectClient", "Granted " + granted.size + " out of " + o0.a_2.c.size + " permissions.")
        return granted
    }

    override fun p(o0: o0_2) {
        if (l2.g_2.r(o0, first as x_2)) {
            (second as k0.f_2).a(o0)
        }
    }

    /**
     * Returns 2 when the installed provider's version code is at least the minimum listed for
     * feature i, and 1 otherwise, including when i has no entry. A minimum of 100 with version 120
     * gives 2; with version 90 it gives 1. A provider that is not installed throws
     * IllegalStateException.
     */
    override fun q(i: Int): Int {
        val minVersions = Z.d_2.b as Map<*, *>
        val context = first as Context
        val packageName = second as String
        val packageInfo = try {
            context.packageManager.getPackageInfo(packageName, 0)
        } catch (unused: PackageManager.NameNotFoundException) {
            throw IllegalStateException("Provider APK not installed!")
        }
        // From API 28 the version comes through a helper; before that the Int versionCode is
        // widened to Long.
        val versionCode = if (Build.VERSION.SDK_INT >= 28) {
            x.a_2.b(packageInfo)
        } else {
            packageInfo.versionCode.toLong()
        }
        val feature = minVersions[i] as c0.c_2?
        val minVersion: Long? = feature?.a
        return if (minVersion != null && minVersion <= versionCode) 2 else 1
    }

    /**
     * Inserts the records in one call; the count logged is the size of the input list.
     */
    override suspend fun r(records: List<o0_2>): B {
        val recordIds = try {
            val client = first as y0.a_2
            val protos = records.map { a.a_2.H(it) }
            val insertRequest = H0.m_2(protos)
            a.a_2.d(client.a(1, p_2(client, 8, insertRequest))) as List<*>
        } catch (e: RemoteException) {
            val rethrown = if (e is DeadObjectException) {
                DeadObjectException(e.message)
            } else if (e is TransactionTooLargeException) {
                TransactionTooLargeException(e.message)
            } else {
                RemoteException(e.message)
            }
            rethrown.initCause(e)
            throw rethrown
        }
        a.a_2.k("HealthConnectClient", records.size.toString() + " records inserted.")
        return B(27)
    }

    /**
     * Reads the one record of the given type with this id.
     */
    override suspend fun s(recordType: f5.b_2<out o0_2>, id: String): t0.a_2 {
        val dataPoint = try {
            val client = first as y0.a_2
            val proto = android.support.v4.media.session.e_2.W(recordType, id)
            val readRequest = H0.g_2(proto)
            a.a_2.d(client.a(1, p_2(client, 12, readRequest))) as y_2
        } catch (e: RemoteException) {
            val rethrown = if (e is DeadObjectException) {
                DeadObjectException(e.message)
            } else if (e is TransactionTooLargeException) {
                TransactionTooLargeException(e.message)
            } else {
                RemoteException(e.message)
            }
            rethrown.initCause(e)
            throw rethrown
        }
        val response = t0.a_2(E5.a_2.V(dataPoint))
        a.a_2.k("HealthConnectClient", "Reading record of $id successful.")
        return response
    }

    /**
     * Deletes by record ids and by client ids in one request; the log adds both counts, so 2 ids
     * and 3 client ids log "5 records deleted".
     */
    override suspend fun t(recordType: f5.b_2<out o0_2>, l: List<String>, l2: List<String>) {
        try {
            val client = first as y0.a_2
            val ids = android.support.v4.media.session.e_2.V(recordType, l)
            val clientIds = android.support.v4.media.session.e_2.V(recordType, l2)
            val deleteRequest = H0.c_2(ids, clientIds)
            a.a_2.d(client.a(1, p_2(client, 13, deleteRequest)))
        } catch (e: RemoteException) {
            val rethrown = if (e is DeadObjectException) {
                DeadObjectException(e.message)
            } else if (e is TransactionTooLargeException) {
                TransactionTooLargeException(e.message)
            } else {
                RemoteException(e.message)
            }
            rethrown.initCause(e)
            throw rethrown
        }
        val size = l.size
        a.a_2.k("HealthConnectClient", (l2.size + size).toString() + " records deleted.")
    }

    override fun toString(): String {
        return when (kind) {
            5 -> {
                val builder = StringBuilder(100)
                builder.append(second!!.javaClass.simpleName)
                builder.append('{')
                // Joins the fields with ", " only between items: a class Foo with ["x=1", "y=2"]
                // gives "Foo{x=1, y=2}", and with no fields "Foo{}".
                val fields = first as ArrayList<*>
                val size = fields.size
                for (i in 0 until size) {
                    builder.append(fields[i] as String)
                    if (i < size - 1) {
                        builder.append(", ")
                    }
                }
                builder.append('}').toString()
            }
            9 -> (first as HashMap<*, *>).toString()
            else -> super.toString()
        }
    }

    override suspend fun u(request: s0.b_2): a0.j {
        val response = try {
            val client = first as y0.a_2
            val proto = E5.a_2.S(request)
            a.a_2.d(client.a(1, p_2(client, 10, proto))) as e1_2
        } catch (e: RemoteException) {
            val rethrown = if (e is DeadObjectException) {
                DeadObjectException(e.message)
            } else if (e is TransactionTooLargeException) {
                TransactionTooLargeException(e.message)
            } else {
                RemoteException(e.message)
            }
            rethrown.initCause(e)
            throw rethrown
        }
        // Only the first row of the response is used; an empty response makes first() throw
        // NoSuchElementException. The log counts the entries of both parts of the result.
        val result = l2.g_2.O(response.q().first() as androidx.health.platform.client.proto.o_2)
        val size = result.a.size
        a.a_2.k("HealthConnectClient", "Retrieved " + (result.b.size + size) + " metrics.")
        return result
    }

    fun addField(name: String, value: Any?) {
        val stringValue = value.toString()
        // Stores "name=value" in a builder sized to fit exactly; a null value is written as
        // "null", so addField("x", 5) adds "x=5".
        val field = Q0.a_2.r(StringBuilder(name.length + 1 + stringValue.length), name, "=", stringValue)
        (first as ArrayList<String?>).add(field)
    }

    companion object {
        @JvmStatic
        fun acquireProcessLock(context: Context): ActivityHolder? {
            var channel: FileChannel? = null
            var lock: FileLock? = null
            val th: Throwable
            try {
                // The lock file in filesDir is shared by every process of the app, so the lock
                // taken on it guards work across processes.
                val file = File(context.filesDir, "generatefid.lock")
                channel = RandomAccessFile(file, "rw").channel
                // channel.lock() blocks until an exclusive lock on the whole file is granted. It
                // throws OverlappingFileLockException if this process already holds an overlapping
                // lock, as when two threads ask at once.
                lock = channel.lock()
                // Kind 12 with the channel in first and the lock in second, the layout
                // releaseProcessLock expects.
                return ActivityHolder(channel, lock, 12, false)
            } catch (e: IOException) {
                th = e
            } catch (e2: Error) {
                th = e2
            } catch (e3: OverlappingFileLockException) {
                th = e3
            }
            // On any caught failure, whatever lock or channel was obtained is released and closed,
            // and null is returned instead of a holder.
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", th)
            if (lock != null) {
                try {
                    lock.release()
                } catch (unused: IOException) {
                }
            }
            if (channel != null) {
                try {
                    channel.close()
                } catch (unused2: IOException) {
                }
            }
            return null
        }

        @JvmStatic
        fun instantiationErrorMessage(cls: Class<*>): String? {
            val modifiers = cls.modifiers
            // Interfaces are tested first because Modifier.isAbstract is also true for them; a
            // concrete class gives null and an abstract class its own message.
            return if (Modifier.isInterface(modifiers)) {
                "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: ".plus(cls.name)
            } else if (!Modifier.isAbstract(modifiers)) {
                null
            } else {
                "Abstract classes can't be instantiated! Adjust the R8 configuration or register an InstanceCreator or a TypeAdapter for this type. Class name: ${cls.name}\n" +
                        "See " + "https://github.com/google/gson/blob/main/Troubleshooting.md#".plus("r8-abstract-class")
            }
        }
    }
