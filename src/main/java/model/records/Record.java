/*
 * Base type whose subclasses each report a numeric id and a kind string.
 */
package model.records;

public abstract class Record {
    public abstract long getId();
    public abstract String getKind();
}
