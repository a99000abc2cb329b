package app.ble.listener;

import java.util.ArrayList;

import app.provider.ActivityProvider;

/**
 * Listener of the CDL database manager: told when readings are saved and given the rows a query
 * read.
 */
public interface DeviceListener {
    void onConnected();

    /**
     * The raw ArrayList means element types are not checked when rows arrive.
     */
    void onDataReceived(ActivityProvider provider, ArrayList data);

    void onDisconnected();
}
