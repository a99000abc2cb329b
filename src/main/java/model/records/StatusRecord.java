package model.records;

public final class StatusRecord extends Record {
    public static final int DEFAULT_KIND = 0;

    /**
     * This is final at -1, so getId always returns -1.
     */
    public final long rowId = -1;
    public String deviceId = "";

    public int recordedTime = -1;
    /**
     * NaN marks a value that has not been set.
     */
    public float value = Float.NaN;

    @Override
    public long getId() {
        return rowId;
    }

    @Override
    public String getKind() {
        // The kind is fixed per subclass.
        return "b";
    }
}
