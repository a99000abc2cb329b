/*
 * Holds one Outcome in a final field set at construction.
 */
package app.model;

import app.result.Outcome;

public final class ResultHolder {
    public final Outcome value;

    public ResultHolder(Outcome outcome) {
        value = outcome;
    }
}
