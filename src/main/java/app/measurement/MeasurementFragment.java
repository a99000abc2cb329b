/*
 * A fragment tagged "e". onCreateView inflates the page and sets the gauge's unit. onResume
 * registers the receiver and starts the redraw loop, and onPause stops the loop, unregisters the
 * receiver and dismisses any progress dialog. The receiver and the task are each made once per
 * fragment and reused on every resume and pause.
 */
package app.measurement;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.base.BaseFragment;
import app.ble.callback.ActionReceiver;

import jp.co.midetix.cooldevicelibrary.R;
import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;
import jp.co.midetix.cooldevicelibrary.app.fragment.measurement.MeasurementDonutView;

/**
 * The measurement page: the cuff pressure on a gauge, redrawn by a PressureGraphTask from the
 * value its receiver (kind 4) keeps, and warnings of body movement and a badly wrapped cuff.
 */
public class MeasurementFragment extends BaseFragment {
    public View rootView;
    public MeasurementDonutView donutView;
    public float currentPressure;
    public boolean motionErrorShown;
    public boolean cuffErrorShown;
    public ProgressDialog progressDialog;
    public final ActionReceiver receiver = new ActionReceiver(4, this);
    public final PressureGraphTask graphTask = new PressureGraphTask(this);

    @Override
    public String getFragmentTag() {
        return "e";
    }

    /** Blinks a warning the page has just shown. */
    public static void showWarningIcon(MeasurementFragment fragment, View icon) {
        // The icon fades from full to 20% opacity in 500 ms. A repeat count of 5 with REVERSE
        // gives six passes, which is 3 s in all, and the last pass ends back at full opacity.
        Animation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(500L);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(5);
        icon.startAnimation(blink);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_measurement, container, false);
        donutView = rootView.findViewById(R.id.measurement_donut);
        // The unit is the activity's step setting read once, when the view is made; a later change
        // reaches the gauge only when the view is rebuilt.
        donutView.setUnit(((MainActivity) getActivity()).getBloodPressureUnitSettings().step);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        register(receiver);
        graphTask.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        graphTask.stop();
        // This only works if onResume registered the receiver, because the platform throws
        // IllegalArgumentException for a receiver that isn't registered.
        getActivity().unregisterReceiver(receiver);
        // progressDialog stays null unless other code sets it, and it keeps its reference after
        // being dismissed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
