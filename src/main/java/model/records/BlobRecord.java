/*
 * Holds one row of a record whose kind tag is "c": a row id, a mail address, a device name, a byte
 * payload and three int fields, each starting at an unset default.
 */
package model.records;

public final class BlobRecord extends Record {
    public static final int VERSION = 0;

    /**
     * Returned by getId, so getId gives -1 until a row id is assigned.
     */
    public long rowId = -1;
    public String userMailAddress = "";

    public String deviceName = "";

    /**
     * Null until set. measurementTime, receivedTime and sentFlag use -1 as "unset".
     */
    public byte[] payload = null;

    public int measurementTime = -1;

    public int receivedTime = -1;

    public int sentFlag = -1;

    @Override
    public long getId() {
        return rowId;
    }

    @Override
    public String getKind() {
        return "c";
    }
}
