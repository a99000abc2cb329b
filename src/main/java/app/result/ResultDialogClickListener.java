package app.result;

import android.content.DialogInterface;

import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;

/**
 * Handles dialog button presses; kind selects the action and fixes the runtime type the target
 * must have, since each branch casts it without checking.
 */
public final class ResultDialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public ResultDialogClickListener(int kind, Object o) {
        this.kind = kind;
        this.target = o;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int type = this.kind;
        switch (type) {
            case 0: {
                ((MainActivity) ((BloodPressureResultFragment) this.target).getActivity()).deviceError = null;
                break;
            }
        }
    }
}
