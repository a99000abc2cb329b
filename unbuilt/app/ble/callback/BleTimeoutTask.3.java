// Lines of app/ble/callback/BleTimeoutTask.java waiting for the CDL settings, unpair and mode
// change pages (issues 8 and 9): tags 23, 24 and the default tag, which re-enable those pages'
// lists, with their imports, moved here as they were.
import app.devicesettings.SettingsFragment;
import app.modechange.ItemClickHandler;
import app.modechange.ModeChangeFragment;
import app.unpair.UnpairFragment;
            case 23:
                ((ModeChangeFragment) ((ItemClickHandler) obj).fragment).listView.setEnabled(true);
                break;
            case 24:
                ((UnpairFragment) ((ItemClickHandler) obj).fragment).listView.setEnabled(true);
                break;
            // Every id not listed above lands here, so its target must be an ItemClickHandler
            // whose fragment is a SettingsFragment.
            default:
                ItemClickHandler clickHandler = (ItemClickHandler) obj;
                ((SettingsFragment) clickHandler.fragment).listView.setEnabled(true);
                ((SettingsFragment) clickHandler.fragment).standaloneListView.setEnabled(true);
                ((SettingsFragment) clickHandler.fragment).deviceListView.setEnabled(true);
                break;
