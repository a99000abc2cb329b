/*
 * Binder interface with calls to post one notification by package, id and tag, or to cancel;
 * descriptor holds the interface name string.
 */
package app.notify;

import android.app.Notification;
import android.os.IInterface;
import android.os.RemoteException;

public interface NotificationSideChannel extends IInterface {
    String descriptor = "android$support$v4$app$INotificationSideChannel".replace('$', '.');

    void cancel();

    void cancelAll();

    void notify(String packageName, int id, String tag, Notification notification) throws RemoteException;
}
