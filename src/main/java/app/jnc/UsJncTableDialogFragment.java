/*
 * Shows a fixed dialog with the US table's title, its text and one OK button that only closes it.
 * Unlike the JNC table, it reads no arguments.
 */
package app.jnc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import jp.co.midetix.cooldevicelibrary.R;

/**
 * The US classification table (mmHg) that UsBloodPressureClassifier follows.
 */
public class UsJncTableDialogFragment extends DialogFragment {

    public UsJncTableDialogFragment() {}

    /**
     * The int is ignored; both constructors build the same fragment.
     */
    public UsJncTableDialogFragment(int i) {}

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(this.getActivity())
                .setTitle(R.string.us_table_title)
                .setMessage(R.string.us_table)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
