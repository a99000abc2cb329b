/*
 * Turns each SettingsItem into one line of text for a ListView, picking the label and value from
 * the item's layout code. The constructor copies the list it gets, so later changes to the
 * caller's list do not reach this adapter; only its own items list counts. Row views from
 * simple_list_item_1 are recycled through convertView, and the position serves as the item id.
 */
package itemlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.devicesettings.SettingsItem;

import jp.co.midetix.cooldevicelibrary.R;

/**
 * Shows settings rows (SettingsItem), each as its name and value. It keeps its own list, which
 * SettingsFragment.updateAdapter refills.
 */
public final class ItemAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList items;

    public ItemAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = new ArrayList(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row uses the same layout, so any recycled view can be reused as it is.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        SettingsItem item = (SettingsItem) items.get(position);
        int name;
        String value;
        // An empty value later drops the ": value" part, so the mode-change and unpair rows show
        // only their label.
        switch (item.layout) {
            case 1:
                name = R.string.settings_nickname;
                value = item.nickname;
                break;
            case 2:
                name = R.string.settings_unit;
                // Value 1 shows kPa; any other value, including 0, shows mmHg.
                value = context.getString(item.unitSetting.value == 1 ? R.string.Unit_kPa : R.string.Unit_mmHg);
                break;
            case 3:
                name = R.string.settings_standalone_mode;
                value = String.valueOf(item.modeSetting.mode);
                break;
            case 4:
                name = R.string.settings_device;
                value = context.getString(item.deviceSetting.value == 1 ? R.string.settings_on : R.string.settings_off);
                break;
            case 5:
                name = R.string.settings_lock;
                value = context.getString(item.flagSetting.value == 1 ? R.string.settings_locked : R.string.settings_unlocked);
                break;
            case 7:
                name = R.string.settings_mode_change;
                value = "";
                break;
            // Any layout code not listed, for example 6, renders as the unpair row with no value.
            default:
                name = R.string.settings_unpair;
                value = "";
                break;
        }
        ((TextView) row.findViewById(android.R.id.text1)).setText(value.isEmpty() ? context.getString(name)
                : context.getString(name) + ": " + value);
        return row;
    }
}
