/*
 * Handles every click on the blood pressure result screen, with the branch chosen by the action
 * code set at construction. Codes 0 to 4 show a ResultInformationDialogFragment carrying a dialog
 * type byte, code 5 asks MainActivity to send its stop message, and code 6 posts message 83 to the
 * BLE state machine's handler. Code 7 and any unknown code open the classification table dialog,
 * which is the US table or the JncClassifier-based one depending on the fragment's isUs.
 */
package app.result;

import app.ble.callback.DeviceController;
import app.ble.state.EventHandler;
import app.jnc.JncClassifier;
import app.jnc.JncTableDialogFragment;
import app.jnc.UsJncTableDialogFragment;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;

public final class ResultClickListener implements View.OnClickListener {

    /**
     * The action is fixed per instance, so the fragment creates one listener per control instead
     * of changing it later.
     */
    public final int action;
    public final BloodPressureResultFragment fragment;

    public ResultClickListener(BloodPressureResultFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        BloodPressureResultFragment f = fragment;
        FragmentManager fm;
        ResultInformationDialogFragment infoDialog;
        Bundle args;
        // Action codes do not match dialog types: 0 shows type 3 (caution), 1 type 4 (second
        // caution), 2 type 2 (irregular), 3 type 0 (normal) and 4 type 1 (use command).
        switch (action) {
            case 0:
                infoDialog = new ResultInformationDialogFragment(0);
                args = new Bundle();
                args.putByte("ResultInformationDialogFragment.KEY_DIALOG_TYPE", (byte) 3);
                infoDialog.setArguments(args);
                // The child fragment manager ties the dialog to the result fragment's lifecycle.
                infoDialog.show(f.getChildFragmentManager(), "d");
                break;

            case 1:
                infoDialog = new ResultInformationDialogFragment(0);
                args = new Bundle();
                args.putByte("ResultInformationDialogFragment.KEY_DIALOG_TYPE", (byte) 4);
                infoDialog.setArguments(args);
                infoDialog.show(f.getChildFragmentManager(), "d");
                break;

            case 2:
                infoDialog = new ResultInformationDialogFragment(0);
                args = new Bundle();
                args.putByte("ResultInformationDialogFragment.KEY_DIALOG_TYPE", (byte) 2);
                infoDialog.setArguments(args);
                infoDialog.show(f.getChildFragmentManager(), "d");
                break;

            case 3:
                infoDialog = new ResultInformationDialogFragment(0);
                args = new Bundle();
                args.putByte("ResultInformationDialogFragment.KEY_DIALOG_TYPE", (byte) 0);
                infoDialog.setArguments(args);
                infoDialog.show(f.getChildFragmentManager(), "d");
                break;

            case 4:
                infoDialog = new ResultInformationDialogFragment(0);
                args = new Bundle();
                args.putByte("ResultInformationDialogFragment.KEY_DIALOG_TYPE", (byte) 1);
                infoDialog.setArguments(args);
                infoDialog.show(f.getChildFragmentManager(), "d");
                break;

            case 5:
                ((MainActivity) f.getActivity()).sendStopMessage();
                break;

            case 6:
                DeviceController helper = ((MainActivity) f.getActivity()).bleHelper;
                // Without a BLE helper the nickname click does nothing.
                if (helper != null) {
                    ((EventHandler) helper.stateMachine.buffer).obtainMessage(83).sendToTarget();
                }
                break;

            case 7:
            default:
                fm = f.getChildFragmentManager();
                // The US table is opened without arguments. The other table receives the
                // fragment's classifier, which is null when onActivityCreated had no reading.
                if (f.isUs) {
                    UsJncTableDialogFragment usDialog = new UsJncTableDialogFragment(0);
                    usDialog.show(fm, "b");
                } else {
                    JncClassifier classifier = f.classifier;
                    JncTableDialogFragment dialog = new JncTableDialogFragment(0);
                    Bundle arguments = new Bundle();
                    arguments.putSerializable("JncTableDialogFragment.KEY_ITEM", classifier);
                    dialog.setArguments(arguments);
                    dialog.show(fm, "d");
                }
                break;
        }
    }
}
