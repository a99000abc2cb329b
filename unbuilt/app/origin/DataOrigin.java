/*
 * Value type identifying a data origin by package name alone: instances compare equal, hash and
 * print according to that one field.
 */
package app.origin;

import util.FileUtils;

public final class DataOrigin {
    public final String packageName;

    public DataOrigin(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DataOrigin)) return false;
        DataOrigin that = (DataOrigin) other;
        // Only packageName is compared, so two instances built from the same package name are
        // interchangeable as map keys.
        if (!Y4.j.a(packageName, that.packageName)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Consistent with equals because both depend only on packageName.
        return packageName.hashCode();
    }

    @Override
    public String toString() {
        return FileUtils.appendToString(new StringBuilder("DataOrigin(packageName='"), packageName, "')");
    }
}
