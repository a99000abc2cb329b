/*
 * Parcelable value carrying a request code, a result code and an optional Intent.
 */
package ipc;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import helpers.GattNames;
import parcels.BaseParcelable;
import creators.CreatorFactory;

public final class IntentResult extends BaseParcelable {
	public final int code;

	public final int resultCode;

	public final Intent data;

	public IntentResult(int code,int resultCode,Intent data) {
		this.code = code;
		this.resultCode = resultCode;
		this.data = data;
	}

	@Override
	public final void writeToParcel(final Parcel parcel,int flags) {
		// beginField returns a start position that finishField takes back, so every field write
		// must sit between the two calls. Fields 1 and 2 each get a header with size 4 before
		// their int, and field 3 holds the Intent with the caller's flags.
		int start = GattNames.beginField(parcel,20293);
		GattNames.writeHeader(parcel,1,4);
		parcel.writeInt(code);
		GattNames.writeHeader(parcel,2,4);
		parcel.writeInt(resultCode);
		GattNames.writeParcelable(parcel,3,data,flags);
		GattNames.finishField(parcel,start);
	}

	public static final Parcelable.Creator<IntentResult> CREATOR = new CreatorFactory(13);
}
