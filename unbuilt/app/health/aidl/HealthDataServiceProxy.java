/*
 * Client that sends health data calls to a remote service over Binder. Each call obtains a data
 * Parcel and a reply Parcel, writes its arguments, transacts with flags 0 and then calls
 * readException on the reply. Both parcels are recycled in finally, whether or not the call
 * throws. The codes in use are 1 getApiVersion, 9 revokeAllPermissions, 10 insertData, 11
 * deleteData, 12 readData, 14 deleteDataRange, 15 aggregateData, 16 readDataRange and 23
 * filterGrantedPermissions.
 */
package app.health.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.health.platform.client.impl.AggregateDataCallback;
import androidx.health.platform.client.impl.DeleteDataCallback;
import androidx.health.platform.client.impl.DeleteDataRangeCallback;
import androidx.health.platform.client.impl.FilterGrantedPermissionsCallback;
import androidx.health.platform.client.impl.InsertDataCallback;
import androidx.health.platform.client.impl.ReadDataCallback;
import androidx.health.platform.client.impl.ReadDataRangeCallback;
import androidx.health.platform.client.impl.RevokeAllPermissionsCallback;

import request.AggregateDataRequest;
import request.ClientInfo;
import request.DeleteDataRangeRequest;
import request.DeleteDataRequest;
import request.InsertDataRequest;
import request.ReadDataRangeRequest;
import request.ReadDataRequest;

import java.util.List;

/**
 * Client side of the health data Binder service. Each Binder call writes the interface token, the
 * arguments and the callback in a fixed order, then transacts with a fixed code. The order and
 * codes must match what the service reads.
 */
public final class HealthDataServiceProxy implements HealthDataService {
    /**
     * Must be set before any call; a null remote makes transact throw NullPointerException, and
     * finally still recycles both parcels.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void insertData(ClientInfo info, InsertDataRequest insertDataRequest, InsertDataCallback callback) throws RemoteException {
        // Parcels come from the platform pool; the finally block returns both, reply first, so
        // none is held when writing, transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token goes first so the service can check the caller's interface before it reads
            // any argument.
            data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
            android.support.v4.media.session.e_2.Z(data, info);
            android.support.v4.media.session.e_2.Z(data, insertDataRequest);
            // writeStrongInterface writes the callback's binder, or null for a null callback, so
            // the service can call back on it.
            data.writeStrongInterface(callback);
            // Flags 0 make this a two-way call: transact blocks until the service replies.
            this.remote.transact(10, data, reply, 0);
            // readException rethrows an exception the service recorded in the reply; on success it
            // only moves past the reply header.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void deleteDataRange(ClientInfo info, DeleteDataRangeRequest deleteDataRangeRequest, DeleteDataRangeCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
            android.support.v4.media.session.e_2.Z(data, info);
            android.support.v4.media.session.e_2.Z(data, deleteDataRangeRequest);
            data.writeStrongInterface(callback);
            // Code 14; same layout as insertData, with a DeleteDataRangeRequest.
            this.remote.transact(14, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void aggregateData(ClientInfo info, AggregateDataRequest aggregateDataRequest, AggregateDataCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
            android.support.v4.media.session.e_2.Z(data, info);
            android.support.v4.media.session.e_2.Z(data, aggregateDataRequest);
            data.writeStrongInterface(callback);
            // Code 15; only the request type and the code differ from insertData.
            this.remote.transact(15, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void readData(ClientInfo info, ReadDataRequest readDataRequest, ReadDataCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
            android.support.v4.media.session.e_2.Z(data, info);
            android.support.v4.media.session.e_2.Z(data, readDataRequest);
            data.writeStrongInterface(callback);
            // Code 12; nothing but the exception header is read from the reply.
            this.remote.transact(12, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void readDataRange(ClientInfo info, ReadDataRangeRequest readDataRangeRequest, ReadDataRangeCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
            android.support.v4.media.session.e_2.Z(data, info);
            android.support.v4.media.session.e_2.Z(data, readDataRangeRequest);
            data.writeStrongInterface(callback);
            // Code 16, for a ReadDataRangeRequest.
            this.remote.transact(16, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void deleteData(ClientInfo info, DeleteDataRequest deleteDataRequest, DeleteDataCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
            android.support.v4.media.session.e_2.Z(data, info);
            android.support.v4.media.session.e_2.Z(data, deleteDataRequest);
            data.writeStrongInterface(callback);
            // Code 11, for a DeleteDataRequest.
            this.remote.transact(11, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void revokeAllPermissions(ClientInfo info, RevokeAllPermissionsCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
            // No request object: only ClientInfo and the callback follow the token, sent with code
            // 9.
            android.support.v4.media.session.e_2.Z(data, info);
            data.writeStrongInterface(callback);
            this.remote.transact(9, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void filterGrantedPermissions(ClientInfo info, List permissions, FilterGrantedPermissionsCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
            android.support.v4.media.session.e_2.Z(data, info);
            // The element count goes first so the reader knows how many entries follow: two
            // permissions write 2, then two entries. An empty list writes 0 and nothing else, and
            // a null list throws NullPointerException before any transaction.
            int size = permissions.size();
            data.writeInt(size);
            for (int i = 0; i < size; i++) {
                // An element that is not Parcelable throws ClassCastException here, and no
                // transaction is sent.
                android.support.v4.media.session.e_2.Z(data, (Parcelable) permissions.get(i));
            }
            data.writeStrongInterface(callback);
            // Code 23, after the count-prefixed list and the callback.
            this.remote.transact(23, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getApiVersion() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
            // Code 1, with only the token and no callback.
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            // The int is read only after readException, because the reply begins with the
            // exception header.
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    // The methods below are no Binder calls of the service (they declare no RemoteException), so
    // the proxy has no transaction to send for them.
    @Override
    public void clearAllData() {
        throw new UnsupportedOperationException("clearAllData has no binder transaction");
    }

    @Override
    public void disconnect() {
        throw new UnsupportedOperationException("disconnect has no binder transaction");
    }

    @Override
    public void flush() {
        throw new UnsupportedOperationException("flush has no binder transaction");
    }

    @Override
    public void getDataSources() {
        throw new UnsupportedOperationException("getDataSources has no binder transaction");
    }

    @Override
    public void getGrantedPermissions() {
        throw new UnsupportedOperationException("getGrantedPermissions has no binder transaction");
    }

    @Override
    public void startSession() {
        throw new UnsupportedOperationException("startSession has no binder transaction");
    }

    @Override
    public void endSession() {
        throw new UnsupportedOperationException("endSession has no binder transaction");
    }

    @Override
    public void release() {
        throw new UnsupportedOperationException("release has no binder transaction");
    }
}
