/*
 * Shows a full-screen, transparent, non-cancelable dialog that explains one measurement flag. The
 * type byte in the arguments picks the icon, title and message, and the OK button is handled by an
 * IndexedClickListener built with index 4 and this fragment. ResultClickListener creates it
 * through the int constructor and passes the type in the arguments bundle.
 */
package app.result;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.IndexedClickListener;

import jp.co.midetix.cooldevicelibrary.R;

public class ResultInformationDialogFragment extends DialogFragment {

    /**
     * The framework needs this no-argument constructor to recreate the fragment after a
     * configuration change.
     */
    public ResultInformationDialogFragment() {}

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(this.getActivity());
        // The feature must be requested before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Full-screen hides the status bar while the dialog is up.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.information_detail_bloodpressure);
        // Replaces the window's default background with a transparent one.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside touches do not close the dialog, so the OK button is the way out.
        dialog.setCancelable(false);
        Bundle extra = this.getArguments();
        if (extra != null) {
            // Bundle.getByte returns 0 when the key is missing, which selects the normal-type
            // content.
            byte dialogType = extra.getByte("ResultInformationDialogFragment.KEY_DIALOG_TYPE");
            ImageView icon = dialog.findViewById(R.id.information_icon);
            TextView title = dialog.findViewById(R.id.information_title);
            TextView message = dialog.findViewById(R.id.information_text);
            // Types 3 and 4 share the caution title but differ in icon and message; any other
            // value leaves the layout's own text and image.
            if (dialogType == 0) {
                icon.setImageResource(R.drawable.ic_normal_irregular);
                title.setText(R.string.normal);
                message.setText(R.string.normal_message);
            } else if (dialogType == 1) {
                icon.setImageResource(R.drawable.ic_usecommand);
                title.setText(R.string.usecommand);
                message.setText(R.string.usecommand_message);
            } else if (dialogType == 2) {
                icon.setImageResource(R.drawable.ic_irregular);
                title.setText(R.string.Irregular);
                message.setText(R.string.Irregular_message);
            } else if (dialogType == 3) {
                icon.setImageResource(R.drawable.ic_caution);
                title.setText(R.string.caution);
                message.setText(R.string.caution_message);
            } else if (dialogType == 4) {
                icon.setImageResource(R.drawable.ic_caution_mon);
                title.setText(R.string.caution);
                message.setText(R.string.caution2_message);
            }
        }

        // The OK listener is set even when there are no arguments.
        dialog.findViewById(R.id.information_btnOk).setOnClickListener(new IndexedClickListener(4, this));
        return dialog;
    }

    /**
     * The argument is ignored; this behaves the same as the no-argument constructor.
     */
    public ResultInformationDialogFragment(int i) {}
}
