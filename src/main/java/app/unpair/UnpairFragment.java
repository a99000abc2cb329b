package app.unpair;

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

/**
 * The settings host's unpair page (child page 1): the user unpairs the cuff from this phone or
 * removes the user from it; dialog is open while the cuff is told, and its receiver (kind 9) shows
 * how it ended.
 */
public class UnpairFragment extends BaseFragment {
    public View rootView;
    public ListView listView;
    public Dialog dialog;
    public final ActionReceiver receiver = new ActionReceiver(9, this);

    @Override
    public String getFragmentTag() {
        return "e";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item_list, container, false);
        listView = rootView.findViewById(R.id.item_list);
        // Row 0 is unpair and row 1 is remove user. The click listener works from positions, so
        // reordering these rows changes which action each row starts.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.unpair), getString(R.string.remove_user)}));
        // Kind 1 of the shared item click listener handles this page's rows.
        listView.setOnItemClickListener(new ItemClickListener(this, 1));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        register(receiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so results arrive only while the page is shown.
        getActivity().unregisterReceiver(receiver);
    }
}
