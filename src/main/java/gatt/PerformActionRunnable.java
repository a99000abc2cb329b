/*
 * Lets the connection manager schedule an operation and run it later: run calls the operation's
 * own executor with that operation.
 */
package gatt;

import logging.BleLog;

/* Hands a GattOperation to its executor when run. */
public final class PerformActionRunnable implements Runnable {
    /**
     * BtleOperationQueue passes 0 from invokeNextQueued and 1 from addToQueue; both branches of
     * run do the same work.
     */
    public final int mode;
    public final GattOperation operation;

    public PerformActionRunnable(final GattOperation operation, int mode) {
        this.mode = mode;
        this.operation = operation;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0:
                BleLog.trace("GattOperation", "::performAction");
                operation.callback.execute(operation);
                break;

            default:
                BleLog.trace("GattOperation", "::performAction");
                operation.callback.execute(operation);
        }
    }
}
