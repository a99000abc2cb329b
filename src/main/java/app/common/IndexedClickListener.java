package app.common;

import android.app.DialogFragment;
import android.view.View;

/**
 * A click listener whose index picks the action on its target: index 4 closes the target dialog
 * fragment.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final int index;
    public final Object target;

    public IndexedClickListener(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Any other index does nothing. With index 4, target must be a DialogFragment, or the cast
        // throws.
        if (this.index == 4) {
            ((DialogFragment) this.target).dismiss();
        }
    }
}
