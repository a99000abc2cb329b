// Lines of jp/co/midetix/cooldevicelibrary/app/activity/MainActivity.java waiting for the CDL
// settings and help pages (issue 8): pages 5 and 6 of showFragment, with their imports, moved here
// as they were.
import app.settings.SettingsFragment;
import app.support.WebSupportFragment;
            } else if (page == 5) {
                pageIndex = 5;
                currentFragment = new SettingsFragment();
                currentFragment.setArguments(fragmentArguments);
                replaceFragment(currentFragment);
            } else if (page == 6) {
                pageIndex = 6;
                currentFragment = new WebSupportFragment();
                currentFragment.setArguments(fragmentArguments);
                replaceFragment(currentFragment);
