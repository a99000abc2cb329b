package app.unpair;

import app.base.BaseFragment;

/**
 * The settings host's unpair page (child page 1).
 */
public class UnpairFragment extends BaseFragment {

    @Override
    public String getFragmentTag() {
        return "e";
    }
}
