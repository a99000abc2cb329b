package app.base;

import android.app.Fragment;

/**
 * A page of the CDL activity; its tag names it in the fragment manager.
 */
public abstract class BaseFragment extends Fragment {
    public abstract String getFragmentTag();
}
