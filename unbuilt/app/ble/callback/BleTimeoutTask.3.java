// Lines of app/ble/callback/BleTimeoutTask.java waiting for the CDL unpair and mode change pages
// (issue 9): tags 23 and 24, which re-enable those pages' lists, with their imports, moved here as
// they were.
import app.modechange.ItemClickHandler;
import app.modechange.ModeChangeFragment;
import app.unpair.UnpairFragment;
            case 23:
                ((ModeChangeFragment) ((ItemClickHandler) obj).fragment).listView.setEnabled(true);
                break;
            case 24:
                ((UnpairFragment) ((ItemClickHandler) obj).fragment).listView.setEnabled(true);
                break;
