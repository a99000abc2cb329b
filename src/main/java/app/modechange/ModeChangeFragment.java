package app.modechange;

import app.base.BaseFragment;

/**
 * The settings host's mode change page (child page 2).
 */
public class ModeChangeFragment extends BaseFragment {

    @Override
    public String getFragmentTag() {
        return "f";
    }
}
