/*
 * Declares the health data service calls. Nine methods declare RemoteException and are sent as
 * Binder transactions by HealthDataServiceProxy. Eight of these take a ClientInfo and a callback,
 * and getApiVersion takes nothing and returns an int. The other eight methods take no arguments.
 */
package app.health.aidl;

import android.os.IInterface;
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

public interface HealthDataService extends IInterface {
    void aggregateData(ClientInfo clientInfo, AggregateDataRequest aggregateDataRequest, AggregateDataCallback aggregateDataCallback) throws RemoteException;

    /**
     * The no-argument methods declare no RemoteException, and the proxy answers each with
     * UnsupportedOperationException.
     */
    void clearAllData();

    void deleteData(ClientInfo clientInfo, DeleteDataRequest deleteDataRequest, DeleteDataCallback deleteDataCallback) throws RemoteException;

    void deleteDataRange(ClientInfo clientInfo, DeleteDataRangeRequest deleteDataRangeRequest, DeleteDataRangeCallback deleteDataRangeCallback) throws RemoteException;

    void disconnect();

    /**
     * The list is raw, and the proxy casts each entry to Parcelable while writing it, so an
     * element of any other type throws ClassCastException.
     */
    void filterGrantedPermissions(ClientInfo clientInfo, List list, FilterGrantedPermissionsCallback filterGrantedPermissionsCallback) throws RemoteException;

    void flush();

    /**
     * The only method with a result: the proxy reads it as an int from the reply, after the
     * exception header.
     */
    int getApiVersion() throws RemoteException;

    void getDataSources();

    void getGrantedPermissions();

    void insertData(ClientInfo clientInfo, InsertDataRequest insertDataRequest, InsertDataCallback insertDataCallback) throws RemoteException;

    void readData(ClientInfo clientInfo, ReadDataRequest readDataRequest, ReadDataCallback readDataCallback) throws RemoteException;

    void readDataRange(ClientInfo clientInfo, ReadDataRangeRequest readDataRangeRequest, ReadDataRangeCallback readDataRangeCallback) throws RemoteException;

    void revokeAllPermissions(ClientInfo clientInfo, RevokeAllPermissionsCallback revokeAllPermissionsCallback) throws RemoteException;

    void startSession();

    void endSession();

    void release();
}
