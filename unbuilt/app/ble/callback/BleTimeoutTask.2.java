// Lines of app/ble/callback/BleTimeoutTask.java kept out of the build: the library roles R8 merged
// into it (androidx RecyclerView, AppCompat and core runnables, Play services sign-in and
// Measurement jobs: tags 3 to 13 and 15 to 22) with their imports and constructors, moved here as
// they were.
import A5.n_2;

import B2.P;

import G.I_2;

import K1.k_2;

import V0.u_2;

import a2.m_2;
import a2.o_2;
import a2.p_2;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView$SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import b2.z_2;

import com.google.android.gms.common.api.internal.zact;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import n.S_2;
import n.i_2;

import s2.D1_2;
import s2.E_2;
import s2.F_2;
import s2.I0_2;
import s2.O1;
import s2.U1_2;
import s2.V0_2;
import s2.W1;
import s2.W_2;
import s2.a0_2;
import s2.c0_2;
import s2.e0;
import s2.g0_2;
import s2.i0;
import s2.l1_2;
import s2.m0_2;
import s2.o1_2;
import s2.p1_2;
import s2.q0_2;
import s2.q1_2;
import s2.s0_2;
import s2.s1_2;
import s2.v1_2;
import s2.x1_2;
import s2.y1_2;
    /**
     * Runs one of many small deferred jobs, chosen by the integer tag each constructor stores in
     * taskId, against the object stored in target. The run switch casts that object to the type
     * its tag expects and acts on it: stepping an auto-scroll and reposting itself each frame,
     * fading out a scrollbar, flushing pending item animations, refreshing view state or the soft
     * keyboard, and, for the measurement tags, resetting a database column, handling the app going
     * to the background, building the upload controller and registering triggers. A target of the
     * wrong type for its tag fails with ClassCastException when the job runs.
     */
    public BleTimeoutTask(m_2 source, n_2 value) {
        // The source argument is not kept; only value becomes the target.
        this.taskId = 10;
        this.target = value;
    }

    public BleTimeoutTask(c0_2 scheduler, boolean z) {
        // The boolean z is not stored; tag 16 needs only the scheduler.
        this.taskId = 16;
        this.target = scheduler;
    }

    public BleTimeoutTask(p1_2 connection) {
        this.taskId = 17;
        // getClass() throws NullPointerException for a null connection, so a bad argument fails at
        // construction and not later when the job runs.
        connection.getClass();
        this.target = connection;
    }

    public BleTimeoutTask(O1 controller, k_2 unusedArgument) {
        this.taskId = 20;
        // Same null check as for tag 17; the k_2 argument is ignored.
        controller.getClass();
        this.target = controller;
    }

        /**
         * delay is assigned only in the additions branch of tag 5.
         */
        long delay;
            case 3:
                /**
                 * Tag 3 performs one auto-scroll step; it keeps reposting itself while z stays
                 * true and stops by clearing z.
                 */
                L.e_2 scrollHelper = (L.e_2) obj;
                if (scrollHelper.z) {
                    boolean pendingStart = scrollHelper.x;
                    L.a_2 scroller = scrollHelper.l;
                    // When x is set, this is the first step after a start request: e and f get the
                    // current animation time, g goes back to -1 and h to 0.5, so the next delta is
                    // measured from now.
                    if (pendingStart) {
                        scrollHelper.x = false;
                        long startTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.e = startTime;
                        scroller.g = -1L;
                        scroller.f = startTime;
                        scroller.h = 0.5f;
                    }
                    // Stops once g is positive and the current time has passed g + i; g is -1
                    // right after a restart, so this cannot trigger on the first step.
                    if (scroller.g > 0 && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i) {
                        scrollHelper.z = false;
                    } else {
                        // e() returning false also ends the scroll; neither stopping branch
                        // reposts, so the loop ends there.
                        if (!scrollHelper.e()) {
                            scrollHelper.z = false;
                        } else {
                            // Sends one ACTION_CANCEL (action 3) to view n the first time
                            // scrolling proceeds after y was set; MotionEvent.obtain hands out
                            // pooled objects, so the event is recycled right after dispatch.
                            if (scrollHelper.y) {
                                scrollHelper.y = false;
                                long uptimeMillis = SystemClock.uptimeMillis();
                                MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                                scrollHelper.n.onTouchEvent(cancelEvent);
                                cancelEvent.recycle();
                            }
                            // f is stamped by the restart above, so zero here means no step was
                            // ever started.
                            if (scroller.f == 0) {
                                throw new RuntimeException("Cannot compute scroll delta before calling start()");
                            }
                            long now = AnimationUtils.currentAnimationTimeMillis();
                            float rampValue = scroller.a(now);
                            // The delta uses the time since the previous step, and f is advanced
                            // before scrolling so the next frame measures only its own interval.
                            long elapsed = now - scroller.f;
                            scroller.f = now;
                            // The factor 4r - 4r² is 0 at r = 0 and r = 1 and peaks at 1 when r =
                            // 0.5; for example r = 0.5, 16 ms elapsed and d = 3 scroll by (int)(16
                            // × 1 × 3) = 48. The cast truncates, so tiny steps round toward zero.
                            scrollHelper.B.scrollListBy((int) (elapsed * (rampValue * 4.0f + -4.0f * rampValue * rampValue) * scroller.d));
                            Field field = I_2.a;
                            // Reposting on the next animation frame is what drives the loop; each
                            // run does exactly one step.
                            scrollHelper.n.postOnAnimation(this);
                        }
                    }
                }
                break;
            case 4:
                /**
                 * Tag 4 starts a fade of the animator from its current value down to 0 over 500
                 * ms.
                 */
                V0.g_2 fastScroller = (V0.g_2) obj;
                int animatorState = fastScroller.v;
                ValueAnimator valueAnimator = fastScroller.u;
                /**
                 * Only states 1 and 2 proceed: state 1 first cancels the running animation, state
                 * 2 starts from where the value stands, and any other state leaves the animator
                 * untouched.
                 */
                if (animatorState != 1) {
                    if (animatorState != 2) {
                        break;
                    }
                } else {
                    valueAnimator.cancel();
                }
                /**
                 * State 3 is set before starting, so a later run of this tag that sees 3 does
                 * nothing.
                 */
                fastScroller.v = 3;
                valueAnimator.setFloatValues((Float) valueAnimator.getAnimatedValue(), 0.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                break;
            case 5:
                /**
                 * Tag 5 processes the pending lists of the RecyclerView's O, if one is set,
                 * treating it as V0.c_2.
                 */
                u_2 itemAnimator = ((RecyclerView) obj).O;
                if (itemAnimator != null) {
                    V0.c_2 defaultAnimator = (V0.c_2) itemAnimator;
                    ArrayList removals = defaultAnimator.e;
                    boolean removalsEmpty = removals.isEmpty();
                    ArrayList moves = defaultAnimator.g;
                    boolean movesEmpty = moves.isEmpty();
                    ArrayList changes = defaultAnimator.h;
                    boolean changesEmpty = changes.isEmpty();
                    ArrayList additions = defaultAnimator.f;
                    boolean additionsEmpty = additions.isEmpty();
                    // Nothing happens when all four pending lists e, g, h and f are empty.
                    if (!removalsEmpty || !movesEmpty || !additionsEmpty || !changesEmpty) {
                        Iterator removalIterator = removals.iterator();
                        if (removalIterator.hasNext()) {
                            removalIterator.next().getClass();
                            throw new ClassCastException();
                        }
                        removals.clear();
                        if (!movesEmpty) {
                            // Pending moves are copied into a fresh batch that is registered in j,
                            // and the pending list is cleared so entries added meanwhile land in a
                            // new list; the batch leaves j once emptied.
                            ArrayList moveBatch = new ArrayList();
                            moveBatch.addAll(moves);
                            ArrayList moveBatches = defaultAnimator.j;
                            moveBatches.add(moveBatch);
                            moves.clear();
                            if (!removalsEmpty) {
                                Q0.a_2.v(moveBatch.get(0));
                                throw null;
                            }
                            Iterator moveIterator = moveBatch.iterator();
                            if (moveIterator.hasNext()) {
                                Q0.a_2.v(moveIterator.next());
                                throw null;
                            }
                            moveBatch.clear();
                            moveBatches.remove(moveBatch);
                        }
                        // Changes follow the same copy, register in k, clear and remove pattern as
                        // moves.
                        if (!changesEmpty) {
                            ArrayList changeBatch = new ArrayList();
                            changeBatch.addAll(changes);
                            ArrayList changeBatches = defaultAnimator.k;
                            changeBatches.add(changeBatch);
                            changes.clear();
                            if (!removalsEmpty) {
                                Q0.a_2.v(changeBatch.get(0));
                                throw null;
                            }
                            Iterator changeIterator = changeBatch.iterator();
                            if (changeIterator.hasNext()) {
                                Q0.a_2.v(changeIterator.next());
                                throw null;
                            }
                            changeBatch.clear();
                            changeBatches.remove(changeBatch);
                        }
                        // Additions are batched into i the same way.
                        if (!additionsEmpty) {
                            ArrayList additionBatch = new ArrayList();
                            additionBatch.addAll(additions);
                            ArrayList additionBatches = defaultAnimator.i;
                            additionBatches.add(additionBatch);
                            additions.clear();
                            // With no removals, moves or changes pending, additions are handled at
                            // once; otherwise the else branch derives a start delay from the other
                            // pending work.
                            if (removalsEmpty && movesEmpty && changesEmpty) {
                                Iterator additionIterator = additionBatch.iterator();
                                if (additionIterator.hasNext()) {
                                    additionIterator.next().getClass();
                                    throw new ClassCastException();
                                }
                                additionBatch.clear();
                                additionBatches.remove(additionBatch);
                            } else {
                                // The delay is c when moves were pending and 0 otherwise, then
                                // compared with d when changes were pending; with both pending, c
                                // = 250 and d = 300 give max(250, 300) = 300.
                                if (movesEmpty) {
                                    delay = 0;
                                } else {
                                    delay = defaultAnimator.c;
                                }
                                Math.max(delay, !changesEmpty ? defaultAnimator.d : 0L);
                                additionBatch.get(0).getClass();
                                throw new ClassCastException();
                            }
                        }
                    }
                }
                break;
            case 6:
                ((StaggeredGridLayoutManager) obj).J();
                break;
            case 7:
                ((p_2) obj).f();
                break;
            case 8:
                /**
                 * Tag 8 reaches the client m through the o_2's m and hands c a message made of the
                 * client's runtime class name followed by the signed-out text.
                 */
                Z1.c_2 client = ((p_2) ((o_2) obj).m).m;
                client.c(client.getClass().getName().concat(" disconnecting because it was signed out."));
                break;
            case 9:
                ((zact) obj).r.b(new Y1.b_2(4, null, null));
                break;
            case 10:
                throw null;
            case 11:
                S_2 view = (S_2) obj;
                /**
                 * Clearing w before drawableStateChanged makes the view recompute its drawable
                 * state without it.
                 */
                view.w = null;
                view.drawableStateChanged();
                break;
            case 12:
                SearchView$SearchAutoComplete searchAutoComplete = (SearchView$SearchAutoComplete) obj;
                /**
                 * The keyboard is requested only while q is set, and q is cleared afterwards so
                 * each setting yields one request; "input_method" is the INPUT_METHOD_SERVICE
                 * name.
                 */
                if (searchAutoComplete.q) {
                    ((InputMethodManager) searchAutoComplete.getContext().getSystemService("input_method")).showSoftInput(searchAutoComplete, 0);
                    searchAutoComplete.q = false;
                    break;
                }
                break;
            case 13:
                /**
                 * Either link of the Toolbar's l and its D may be null, and k() runs only when
                 * both are present.
                 */
                ActionMenuView actionMenuView = ((Toolbar) obj).l;
                if (actionMenuView != null) {
                    i_2 menuPresenter = actionMenuView.D;
                    if (menuPresenter != null) {
                        menuPresenter.k();
                        break;
                    }
                }
                break;
            case 15:
                /**
                 * Tag 15 sets elapsed_time to 0 on every row of raw_events, since a null where
                 * clause matches all rows.
                 */
                s2.n_2 database = (s2.n_2) obj;
                try {
                    SQLiteDatabase sqLiteDatabase = database.d0();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("elapsed_time", (Long) 0L);
                    sqLiteDatabase.update("raw_events", contentValues, null, null);
                    break;
                } catch (SQLiteException e) {
                    W_2 databaseErrorLogger = ((s0_2) database.l).q;
                    s0_2.l(databaseErrorLogger);
                    databaseErrorLogger.q.b("Failed to remove elapsed times from raw events table", e);
                    break;
                }
            case 16:
                ((c0_2) obj).a.N();
                break;
            case 17:
                /**
                 * Tag 17 builds the component for the AppMeasurementService class inside the
                 * runtime's context l and passes it to the connection's x.
                 */
                q1_2 serviceConnection = ((p1_2) obj).n;
                Context serviceContext = ((s0_2) serviceConnection.l).l;
                serviceConnection.x(new ComponentName(serviceContext, "com.google.android.gms.measurement.AppMeasurementService"));
                break;
            case 18:
                /**
                 * Tag 18 does no work inline; it queues an o1_2 job for the client on the
                 * runtime's r.
                 */
                q1_2 reconnectClient = ((p1_2) ((P) obj).n).n;
                q0_2 scheduler = ((s0_2) reconnectClient.l).r;
                s0_2.l(scheduler);
                scheduler.v(new o1_2(reconnectClient, 0));
                break;
            case 19:
                /**
                 * Tag 19 handles the app moving to the background in a fixed order: log, set the D
                 * preference to true, set tracker.o, end the session when B() is false, log the
                 * event timestamp, send a request, then possibly schedule an upload.
                 */
                v1_2 backgroundEvent = (v1_2) obj;
                y1_2 tracker = (y1_2) backgroundEvent.n.n;
                tracker.m();
                s0_2 runtime = (s0_2) tracker.l;
                W_2 logger = runtime.q;
                s0_2.l(logger);
                logger.x.a("Application going to the background");
                g0_2 prefs = runtime.p;
                s0_2.j(prefs);
                prefs.D.b(true);
                tracker.m();
                tracker.o = true;
                s2.g_2 config = runtime.o;
                /**
                 * When B() returns false, the session tracker's a gets the event time m with both
                 * flags false, and its c is then called.
                 */
                if (!config.B()) {
                    long time = backgroundEvent.m;
                    x1_2 sessionTracker = tracker.q;
                    sessionTracker.a(false, false, time);
                    sessionTracker.c.c();
                }
                W_2 backgroundLogger = runtime.q;
                s0_2.l(backgroundLogger);
                Long timestamp = backgroundEvent.l;
                backgroundLogger.w.b("Application backgrounded at: timestamp_millis", timestamp);
                V0_2 triggers = runtime.x;
                s0_2.k(triggers);
                triggers.m();
                triggers.n();
                s0_2 triggersRuntime = (s0_2) triggers.l;
                q1_2 serviceClient = triggersRuntime.o();
                serviceClient.m();
                serviceClient.n();
                // Older service versions skip the request below.
                sendRequest:
                {
                    // break sendRequest leaves the labeled block; when t() is false the version
                    // check is skipped and the request is always sent.
                    if (serviceClient.t()) {
                        U1_2 versionUtils = ((s0_2) serviceClient.l).t;
                        s0_2.j(versionUtils);
                        if (versionUtils.X() < 242600) {
                            break sendRequest;
                        }
                    }
                    q1_2 requestClient = triggersRuntime.o();
                    requestClient.m();
                    requestClient.n();
                    // The request built by C(true) is handed to A wrapped in an l1_2 job.
                    W1 request = requestClient.C(true);
                    requestClient.A(new l1_2(requestClient, request, 2));
                }
                /**
                 * An upload is scheduled only when flag N0 is on; latency is a fixed 1000 ms when
                 * R accepts the package name and config.n, otherwise the value u gives for flag E,
                 * and F.q receives it.
                 */
                if (config.x(null, F_2.N0)) {
                    U1_2 packageUtils = runtime.t;
                    s0_2.j(packageUtils);
                    Context appContext = runtime.l;
                    long latency;
                    if (packageUtils.R(appContext.getPackageName(), config.n)) {
                        latency = 1000;
                    } else {
                        latency = config.u(appContext.getPackageName(), F_2.E);
                    }
                    s0_2.l(backgroundLogger);
                    backgroundLogger.y.b("[sgtm] Scheduling batch upload with minimum latency in millis", Long.valueOf(latency));
                    s0_2.i(runtime.F);
                    runtime.F.q(latency);
                    break;
                }
                break;
            case 20:
                /**
                 * Tag 20 builds the controller's parts in a fixed order, each calling o() before
                 * it is stored in its field, then marks the controller ready and runs start-up
                 * cleanup.
                 */
                O1 controller = (O1) obj;
                controller.c().m();
                controller.v = new i0(controller);
                s2.n_2 uploadDatabase = new s2.n_2(controller);
                uploadDatabase.o();
                controller.n = uploadDatabase;
                s2.g_2 uploadConfig = controller.e0();
                m0_2 component = controller.l;
                z_2.g(component);
                uploadConfig.o = component;
                s1_2 persistedState = new s1_2(controller);
                persistedState.o();
                controller.t = persistedState;
                s2.c_2 uploadComponent = new s2.c_2(controller);
                uploadComponent.o();
                controller.q = uploadComponent;
                a0_2 networkComponent = new a0_2(controller, 1);
                networkComponent.o();
                controller.s = networkComponent;
                D1_2 sessionComponent = new D1_2(controller);
                sessionComponent.o();
                controller.p = sessionComponent;
                controller.o = new c0_2(controller);
                /**
                 * C differing from D is only logged; initialization carries on and x is still set
                 * true.
                 */
                if (controller.C != controller.D) {
                    W_2 controllerLogger = controller.b();
                    Integer initialized = Integer.valueOf(controller.C);
                    Integer expected = Integer.valueOf(controller.D);
                    controllerLogger.q.c(initialized, expected, "Not all upload components initialized");
                }
                controller.x.set(true);
                controller.b().y.a("UploadController is now fully initialized");
                controller.c().m();
                s2.n_2 flushDatabase = controller.n;
                O1.T(flushDatabase);
                flushDatabase.w();
                s2.n_2 cleanupDatabase = controller.n;
                O1.T(cleanupDatabase);
                cleanupDatabase.m();
                cleanupDatabase.n();
                /**
                 * Stale trigger cleanup runs only when X() is true and the u0 age is nonzero, so
                 * an age of 0 turns it off.
                 */
                if (cleanupDatabase.X()) {
                    E_2 staleTriggerAge = F_2.u0;
                    if (((Long) staleTriggerAge.a(null)).longValue() != 0) {
                        SQLiteDatabase triggerDatabase = cleanupDatabase.d0();
                        s0_2 databaseRuntime = (s0_2) cleanupDatabase.l;
                        databaseRuntime.v.getClass();
                        // Both values are bound as strings, and cast(? as integer) makes the age
                        // compare as a number. abs removes rows on either side of now: with now
                        // 10000 and age 3000, rows at 6000 and 14000 are deleted while one at 8000
                        // stays.
                        String[] args = {String.valueOf(System.currentTimeMillis()), String.valueOf(staleTriggerAge.a(null))};
                        int deleted = triggerDatabase.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)", args);
                        // The deleted row count is logged only when positive.
                        if (deleted > 0) {
                            W_2 databaseLogger = databaseRuntime.q;
                            s0_2.l(databaseLogger);
                            databaseLogger.y.b("Deleted stale trigger uris. rowsDeleted", Integer.valueOf(deleted));
                        }
                    }
                }
                s1_2 storedState = controller.t;
                /**
                 * s is stamped with the current time only while it reads 0, so later runs keep the
                 * first stamp.
                 */
                if (storedState.s.a() == 0) {
                    e0 firstRun = storedState.s;
                    controller.f().getClass();
                    firstRun.b(System.currentTimeMillis());
                }
                controller.N();
                break;
            case 21:
                /**
                 * Tag 21 casts the receiver's target to the runtime and schedules F with the value
                 * of flag D.
                 */
                s0_2 receiverRuntime = (s0_2) ((ActionReceiver) obj).target;
                s0_2.i(receiverRuntime.F);
                receiverRuntime.F.q(((Long) F_2.D.a(null)).longValue());
                break;
            case 22:
                s0_2 triggerRuntime = (s0_2) obj;
                U1_2 eligibilityUtils = triggerRuntime.t;
                s0_2.j(eligibilityUtils);
                eligibilityUtils.m();
                /**
                 * Registration goes ahead only when J() returns 1; any other value just logs that
                 * the app is not eligible.
                 */
                if (eligibilityUtils.J() == 1) {
                    V0_2 triggerManager = triggerRuntime.x;
                    s0_2.k(triggerManager);
                    triggerManager.m();
                    s2.o_2 pendingTrigger = triggerManager.w;
                    // c() is called on any existing w before a new registration starts.
                    if (pendingTrigger != null) {
                        pendingTrigger.c();
                    }
                    s0_2.k(triggerManager);
                    I0_2 registerTask = new I0_2(triggerManager, 3);
                    // The I0_2 job runs on a new thread, so the caller does not wait for it.
                    new Thread(registerTask).start();
                } else {
                    W_2 triggerLogger = triggerRuntime.q;
                    s0_2.l(triggerLogger);
                    triggerLogger.t.a("registerTrigger called but app not eligible");
                }
                break;
