package model.records;

public final class BlobRecord extends Record {
    public static final int VERSION = 0;

    /**
     * -1 marks a row that has not been assigned.
     */
    public long rowId = -1;
    public String label = "";

    public String text = "";

    /**
     * Null until set. size, offset and length use -1 as "unset".
     */
    public byte[] payload = null;

    public int size = -1;

    public int offset = -1;

    public int length = -1;

    @Override
    public long getId() {
        return rowId;
    }

    @Override
    public String getKind() {
        // The kind is fixed per subclass.
        return "c";
    }
}
