// Lines of app/ble/callback/ActionReceiver.java waiting for their issues: kind 3 (the CDL finish
// broadcast that sends the saved readings to Dart, issue 5), with its imports, moved here as they
// were.
import storage.ActivityProvider;
import storage.DatabaseWorker;
import checks.NullChecks;
import credentials.CredentialHolder;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import java.util.ArrayList;
import pending.PendingResult;
import persistence.DatabaseOpenHelper;
import activities.ActivityHolder;
            case 3:
                // The null check on context comes before any use of it, while intent may be null
                // and is handled by the null-safe action lookup.
                NullChecks.checkNotNullParameter("context", context);
                if (NullChecks.areEqual(intent != null ? intent.getAction() : null, "jp.co.midetix.cooldevicelibrary.CoolDeviceLibrary.ACTION_FINISH_CDL")) {
                    CredentialHolder cdl = (CredentialHolder) handler;
                    // Finishing without both a device name and an email only logs a warning, and
                    // no database work is queued.
                    if (cdl.deviceName == null || cdl.userEmail == null) {
                        Log.w("AND_CDL_Ctrl", "CDL finished, but no bluetoothDeviceName or userEmail was set.");
                        return;
                    }
                    Log.i("AND_CDL_Ctrl", "CDL finished.");
                    PendingResult pendingResult = (PendingResult) cdl.pendingResult;
                    // Query arguments in order: device name, user email, then "0". strArr[2] is
                    // filled after the provider is built, but before the array is handed to the
                    // task.
                    String[] strArr = new String[3];
                    strArr[0] = (String) cdl.deviceName;
                    strArr[1] = (String) cdl.userEmail;
                    ActivityProvider activityHolder = new ActivityProvider(context, new ActivityHolder(pendingResult, new ArrayList(), 20, false));
                    strArr[2] = String.valueOf(0);
                    DatabaseWorker worker = (DatabaseWorker) activityHolder.worker;
                    // The database is opened on the receiver's thread; the query itself is posted
                    // to the worker's handler.
                    SQLiteDatabase db = new DatabaseOpenHelper(context.getApplicationContext()).getReadableDatabase();
                    ((Handler) worker.handler).post(new BackgroundTask(worker, db, strArr, 1));
                    return;
                }
                return;
