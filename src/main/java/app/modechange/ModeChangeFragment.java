package app.modechange;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.base.BaseFragment;
import app.ble.callback.ActionReceiver;
import itemlist.ItemClickListener;

import jp.co.midetix.cooldevicelibrary.R;
import jp.co.midetix.cooldevicelibrary.app.activity.MainActivity;

/**
 * The settings host's mode change page (child page 2): when the app holds newer firmware than the
 * cuff's, the user restarts the cuff in update mode and updates it; dialog is open while that runs,
 * and its receiver (kind 8) shows the update's prompts and how it ended.
 */
public class ModeChangeFragment extends BaseFragment {
    public View rootView;
    public ListView listView;
    /**
     * Set by ModeChangeClickListener code 1 to the update's progress dialog.
     */
    public Dialog dialog;
    public final ActionReceiver receiver = new ActionReceiver(8, this);

    @Override
    public String getFragmentTag() {
        return "f";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item_list, container, false);
        listView = rootView.findViewById(R.id.item_list);
        // The session's flags mark the images newer than the cuff's firmware (see isFirmwareUpdateNeeded).
        boolean newer = ((MainActivity) getActivity()).bleHelper.firmwareSession.flags != 0;
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                new String[]{getString(newer ? R.string.firmware_update_offered : R.string.firmware_up_to_date)}));
        listView.setOnItemClickListener(new ItemClickListener(this, 0));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so the update's prompts appear only while this page is in
        // front; onPause unregisters it.
        register(receiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(receiver);
    }
}
