/*
 * Shows the device settings screen as three ListViews sharing one click listener. The main list is
 * built by buildItems from the settings objects and nickname read out of the arguments Bundle. The
 * other two lists each hold one fixed row, with layouts 7 and 8. The settings fields are public:
 * dialog listeners change them and then call buildItems and updateAdapter to refresh the main
 * list. The parent fragment is given the same objects. onCreateView must run before
 * onActivityCreated, because the latter finds every list inside rootView.
 */
package app.devicesettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import app.base.BaseFragment;
import app.bluetooth.health.DeviceConfig;
import app.bluetooth.health.LevelPair;
import app.bluetooth.health.StepState;
import itemlist.ItemAdapter;
import itemlist.ItemClickListener;
import values.DeviceSetting;

public class SettingsFragment extends BaseFragment {
    public static final int NONE = 0;
    public ItemAdapter adapter;
    public DeviceConfig deviceSettings;
    public ListView deviceSettingsListView;
    public ListView listView;
    public String nickname;
    public LevelPair standaloneSettings;
    public ListView standaloneSettingsListView;
    public StepState bloodPressureUnitSettings;
    /**
     * One listener serves all three lists, built with this fragment and 2, and the dialog
     * listeners reach the fragment back through its fragment field.
     */
    public final ItemClickListener itemClickListener = new ItemClickListener(this, 2);
    /**
     * Set in onCreateView and read by onActivityCreated to find the lists.
     */
    public View rootView;

    /**
     * Creates the adapter on first use, then replaces its whole item list with items. An empty
     * list leaves the adapter with no items.
     */
    public static void updateAdapter(SettingsFragment settingsFragment, ArrayList items) {
        if (settingsFragment.adapter == null) {
            settingsFragment.adapter = new ItemAdapter(settingsFragment.getActivity(), items);
        }
        // The adapter's own item list is edited in place, so the ListView bound to it shows the
        // new rows after the notify.
        ItemAdapter itemAdapter = settingsFragment.adapter;
        itemAdapter.items.clear();
        itemAdapter.items.addAll(items);
        itemAdapter.notifyDataSetChanged();
        settingsFragment.adapter.notifyDataSetChanged();
    }

    @Override
    public final String getFragmentTag() {
        return "c";
    }

    /**
     * Rows come out in a fixed order: nickname (1), unit (2), standalone mode (3), device setting
     * (4) and lock flag (5). A null source drops its rows, so with every source null the list is
     * empty.
     */
    public final ArrayList buildItems() {
        String nickname = this.nickname;
        DeviceConfig deviceConfig = this.deviceSettings;
        boolean locked = false;
        LevelPair levelPair = this.standaloneSettings;
        StepState stepState = this.bloodPressureUnitSettings;
        ArrayList items = new ArrayList();
        if (nickname != null) {
            SettingsItem settingsItem = new SettingsItem(1);
            settingsItem.nickname = nickname;
            items.add(settingsItem);
        }
        // A step of 5 hides the unit row even when the unit settings exist.
        if (stepState != null && stepState.step != 5) {
            SettingsItem settingsItem2 = new SettingsItem(2);
            UnitSetting unitSetting = new UnitSetting();
            unitSetting.value = stepState.step;
            settingsItem2.unitSetting = unitSetting;
            items.add(settingsItem2);
        }
        if (levelPair != null) {
            SettingsItem settingsItem3 = new SettingsItem(3);
            StandaloneItem standaloneItem = new StandaloneItem();
            standaloneItem.mode = levelPair.level;
            settingsItem3.modeSetting = standaloneItem;
            items.add(settingsItem3);
        }
        if (deviceConfig != null) {
            SettingsItem settingsItem4 = new SettingsItem(4);
            DeviceSetting deviceSetting = new DeviceSetting();
            // The enabled flag becomes 1 or 0 for row 4.
            deviceSetting.value = deviceConfig.enabled ? 1 : 0;
            settingsItem4.deviceSetting = deviceSetting;
            items.add(settingsItem4);
            SettingsItem settingsItem5 = new SettingsItem(5);
            FlagSetting flagSetting = new FlagSetting();
            // Row 5 shows 1 when locked, which ConfirmDialogListener sets and the device-settings
            // dialog clears.
            if (deviceConfig != null && deviceConfig.locked) {
                locked = true;
            }
            flagSetting.value = locked ? 1 : 0;
            settingsItem5.flagSetting = flagSetting;
            items.add(settingsItem5);
        }
        return items;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Without arguments every source stays null and the main list starts empty.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.deviceSettings = (DeviceConfig) arguments.getSerializable("KEY_DEVICE_SETTINGS");
            this.standaloneSettings = (LevelPair) arguments.getSerializable("KEY_STANDALONE_SETTINGS");
            this.bloodPressureUnitSettings = (StepState) arguments.getSerializable("KEY_BLOOD_PRESSURE_UNIT_SETTINGS");
            this.nickname = arguments.getString("KEY_USER_NICKNAME");
        }
        // Requires rootView from onCreateView; a null rootView here throws NullPointerException.
        this.listView = this.rootView.findViewById(jp.co.midetix.cooldevicelibrary.R.id.settings_list_view);
        this.listView.setOnItemClickListener(this.itemClickListener);
        // This adapter is the one updateAdapter later reuses, so refreshes go to the main list.
        this.adapter = new ItemAdapter(getActivity(), buildItems());
        this.listView.setAdapter(this.adapter);
        this.standaloneSettingsListView = this.rootView.findViewById(jp.co.midetix.cooldevicelibrary.R.id.settings_list_view_standalone_settings);
        this.standaloneSettingsListView.setOnItemClickListener(this.itemClickListener);
        ArrayList standaloneItems = new ArrayList();
        // The standalone and device lists hold only a static entry row and are never rebuilt.
        standaloneItems.add(new SettingsItem(7));
        this.standaloneSettingsListView.setAdapter(new ItemAdapter(getActivity(), standaloneItems));
        this.deviceSettingsListView = this.rootView.findViewById(jp.co.midetix.cooldevicelibrary.R.id.settings_list_view_device_settings);
        this.deviceSettingsListView.setOnItemClickListener(this.itemClickListener);
        ArrayList deviceItems = new ArrayList();
        deviceItems.add(new SettingsItem(8));
        this.deviceSettingsListView.setAdapter(new ItemAdapter(getActivity(), deviceItems));
        // The parent's content layout is made visible only after all lists have adapters.
        getParentFragment().getView().findViewById(jp.co.midetix.cooldevicelibrary.R.id.layout_content).setVisibility(View.VISIBLE);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        this.rootView = layoutInflater.inflate(jp.co.midetix.cooldevicelibrary.R.layout.fragment_settings_list_view, viewGroup, false);
        return this.rootView;
    }
}
