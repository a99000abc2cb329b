/*
 * Validation exception that carries the list of missing fields, along with a message and a cause
 * of the same type. The list is checked with NullChecks.requireParameter before it is stored.
 */
package app.validation;

import app.checks.NullChecks;

import java.util.ArrayList;

public final class MissingFieldsException extends ValidationException {

    public final ArrayList missingFields;

    public MissingFieldsException(ArrayList arrayList, String str, MissingFieldsException missingFieldsException) {
        super(str, missingFieldsException);

        NullChecks.requireParameter("missingFields", arrayList);
        this.missingFields = arrayList;
    }
}
