package app.start;

import userevent.UserEventFragment;

/**
 * The start page of a type-1 cuff (its name's second letter is A): the user-event page, opened as
 * soon as the CDL activity starts.
 */
public class DeviceStartFragment extends UserEventFragment {

    /** The activity opens it with 0, the page's only form. */
    public DeviceStartFragment(int form) {
    }
}
