/*
 * Hosts one of three child screens in a layout container and keeps the settings values those
 * screens need. onCreateView inflates the root view. onActivityCreated then loads the nickname and
 * three settings objects from the arguments or the saved state, wires the two buttons to
 * SettingsButtonListener instances and shows page 0. showPage swaps the child fragment and records
 * currentPage, which the button listeners read on each click. The broadcast receiver is registered
 * on resume and unregistered on pause, and the four values are saved under the same keys they are
 * read from.
 */
package app.ble.ui;

import app.base.BaseFragment;
import app.ble.callback.ActionReceiver;
import app.bluetooth.health.DeviceConfig;
import app.bluetooth.health.LevelPair;
import app.bluetooth.health.StepState;
import app.modechange.ModeChangeFragment;
import app.unpair.UnpairFragment;

import jp.co.midetix.cooldevicelibrary.R;

import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SettingsFragment extends BaseFragment {
    /**
     * Page index read by SettingsButtonListener: 0 is the device settings child, 1 the
     * UnpairFragment and 2 the ModeChangeFragment.
     */
    public int currentPage = 0;
    public DeviceConfig deviceSettings;
    public LevelPair standaloneSettings;
    public StepState bloodPressureSettings;
    public String userNickname;
    public View rootView;
    public ProgressDialog progressDialog;
    public final SettingsButtonListener primaryClickListener = new SettingsButtonListener(this, 0);
    public final SettingsButtonListener secondaryClickListener = new SettingsButtonListener(this, 1);
    public final ActionReceiver bleReceiver = new ActionReceiver(7, this);

    @Override
    public final String getFragmentTag() {
        return "b";
    }

    /**
     * Values other than 0, 1 and 2 do nothing and leave currentPage unchanged.
     */
    public final void showPage(int page) {
        if (page == 0) {
            this.currentPage = page;
            app.devicesettings.SettingsFragment deviceSettingsFragment = new app.devicesettings.SettingsFragment();
            Bundle args = new Bundle();
            args.putString("KEY_USER_NICKNAME", this.userNickname);
            // The device settings child gets all four values, while the mode-change child below
            // gets only the standalone settings.
            args.putSerializable("KEY_DEVICE_SETTINGS", this.deviceSettings);
            args.putSerializable("KEY_STANDALONE_SETTINGS", this.standaloneSettings);
            args.putSerializable("KEY_BLOOD_PRESSURE_UNIT_SETTINGS", this.bloodPressureSettings);
            deviceSettingsFragment.setArguments(args);
            replaceChildFragment(deviceSettingsFragment);
        } else if (page == 1) {
            this.currentPage = page;
            replaceChildFragment(new UnpairFragment());
        } else if (page == 2) {
            this.currentPage = page;
            ModeChangeFragment modeChangeFragment = new ModeChangeFragment();
            Bundle args = new Bundle();
            args.putSerializable("KEY_STANDALONE_SETTINGS", this.standaloneSettings);
            modeChangeFragment.setArguments(args);
            replaceChildFragment(modeChangeFragment);
        }
    }

    /**
     * Replaces whatever sits in R.id.layout_fragment and tags the new child with its own
     * getFragmentTag. commit only schedules the change, so the new child is not yet in place when
     * this returns.
     */
    public final void replaceChildFragment(BaseFragment f) {
        FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.layout_fragment, f, f.getFragmentTag());
        beginTransaction.commit();
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Bundle arguments = getArguments();
        // Arguments take priority over saved state. When arguments exist the saved bundle is not
        // read at all, and the saved values are used only when there are no arguments.
        if (arguments != null) {
            this.deviceSettings = (DeviceConfig) arguments.getSerializable("KEY_DEVICE_SETTINGS");
            this.standaloneSettings = (LevelPair) arguments.getSerializable("KEY_STANDALONE_SETTINGS");
            this.bloodPressureSettings = (StepState) arguments.getSerializable("KEY_BLOOD_PRESSURE_UNIT_SETTINGS");
            this.userNickname = arguments.getString("KEY_USER_NICKNAME");
        } else if (bundle != null) {
            this.deviceSettings = (DeviceConfig) bundle.getSerializable("KEY_DEVICE_SETTINGS");
            this.standaloneSettings = (LevelPair) bundle.getSerializable("KEY_STANDALONE_SETTINGS");
            this.bloodPressureSettings = (StepState) bundle.getSerializable("KEY_BLOOD_PRESSURE_UNIT_SETTINGS");
            this.userNickname = bundle.getString("KEY_USER_NICKNAME");
        }

        // rootView is set by onCreateView, which the framework calls before onActivityCreated, so
        // these lookups find the inflated buttons.
        this.rootView.findViewById(R.id.btn_music).setOnClickListener(this.primaryClickListener);
        this.rootView.findViewById(R.id.btn_cloud).setOnClickListener(this.secondaryClickListener);
        // currentPage is not saved, so a recreated fragment starts again on page 0.
        showPage(0);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_settings, viewGroup, false);
        return this.rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Undoes the registration made in onResume. The two calls must stay paired, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(this.bleReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        register(this.bleReceiver);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // These are the same keys that onActivityCreated reads, so renaming a key on only one side
        // breaks restoration.
        bundle.putString("KEY_USER_NICKNAME", this.userNickname);
        bundle.putSerializable("KEY_DEVICE_SETTINGS", this.deviceSettings);
        bundle.putSerializable("KEY_STANDALONE_SETTINGS", this.standaloneSettings);
        bundle.putSerializable("KEY_BLOOD_PRESSURE_UNIT_SETTINGS", this.bloodPressureSettings);
    }
}
