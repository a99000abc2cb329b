package app.jnc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import jp.co.midetix.cooldevicelibrary.R;

/**
 * The JNC classification table, in the unit of the classifier in the arguments (mmHg when there
 * is none).
 */
public class JncTableDialogFragment extends DialogFragment {

    public JncTableDialogFragment() {}

    public JncTableDialogFragment(int i) {}

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs an arguments Bundle; only the classifier under this key may be missing. A missing
        // classifier, or any mode but 0, shows mmHg.
        JncClassifier classifier = (JncClassifier) this.getArguments().getSerializable("JncTableDialogFragment.KEY_ITEM");
        return new AlertDialog.Builder(this.getActivity())
                .setTitle(R.string.jnc_table_title)
                .setMessage(classifier != null && classifier.mode == 0 ? R.string.jnc_table_kPa : R.string.jnc_table_mmHg)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
