/*
 * Pairs a label with an item list, storing the given list reference as is.
 */
package app.model;

import java.util.ArrayList;

public final class LabeledList {
    public final ArrayList items;
    public final String label;

    public LabeledList(String label, ArrayList items) {
        this.items = items;
        this.label = label;
    }
}
