/*
 * Parcelable value that pairs a label with a list of strings.
 */
package ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import helpers.GattNames;
import parcels.BaseParcelable;
import creators.CreatorFactory;

public final class StringListData extends BaseParcelable {
	public final ArrayList items;

	public final String label;

	public StringListData(String label,ArrayList items) {
		this.items = items;
		this.label = label;
	}

	@Override
	public final void writeToParcel(final Parcel parcel,int flags) {
		int start = GattNames.beginField(parcel,20293);
		ArrayList items = this.items;
		// A null list is skipped entirely and leaves no field 1 in the parcel, while an empty list
		// still writes one inside its own nested begin and finish pair. Field 2 always carries the
		// label.
		if(items != null) {
			int itemsStart = GattNames.beginField(parcel,1);
			parcel.writeStringList(items);
			GattNames.finishField(parcel,itemsStart);
		}

		GattNames.writeString(parcel,2,label);
		GattNames.finishField(parcel,start);
	}

	public static final Parcelable.Creator<StringListData> CREATOR = new CreatorFactory(14);
}
