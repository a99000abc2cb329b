package app.start;

import app.ble.callback.ActionReceiver;

import jp.co.midetix.cooldevicelibrary.R;

import userevent.UserEventFragment;

/**
 * The start page of a type-2 cuff: the user-event page with a guide to the cuff's position, which
 * its second receiver (the default kind) draws from the cuff's acceleration values.
 */
public class AccelerationFragment extends UserEventFragment {
    /**
     * Kind 11 picks this receiver's behaviour. It is registered only while the page is resumed.
     */
    public final ActionReceiver positionReceiver = new ActionReceiver(11, this);

    public AccelerationFragment() {
        layout = R.layout.fragment_acceleration;
    }

    @Override
    public String getFragmentTag() {
        return "d";
    }

    @Override
    public void onResume() {
        super.onResume();
        register(positionReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        getActivity().unregisterReceiver(positionReceiver);
    }
}
