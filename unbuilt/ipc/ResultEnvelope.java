/*
 * Parcelable reply that bundles an int code with a Payload and a ResultStatus, written as numbered
 * fields 1 to 3.
 */
package ipc;

import android.os.Parcel;
import android.os.Parcelable;

import payloads.Payload;
import helpers.GattNames;
import statuses.ResultStatus;
import parcels.BaseParcelable;
import creators.CreatorFactory;

public final class ResultEnvelope extends BaseParcelable {
	// 1
	public final int code;
	// 2
	public final Payload ticket;
	// 3
	public final ResultStatus details;

	public ResultEnvelope(int code,Payload ticket,ResultStatus details) {
		this.code = code;
		this.ticket = ticket;
		this.details = details;
	}

	@Override
	public final void writeToParcel(final Parcel parcel,int flags) {
		// The field numbers follow the comments on the declarations. The int gets an explicit
		// header of size 4, while the two objects go through writeParcelable with the caller's
		// flags.
		int start = GattNames.beginField(parcel,20293);
		GattNames.writeHeader(parcel,1,4);
		parcel.writeInt(code);
		GattNames.writeParcelable(parcel,2,ticket,flags);
		GattNames.writeParcelable(parcel,3,details,flags);
		GattNames.finishField(parcel,start);
	}

	public static final Parcelable.Creator<ResultEnvelope> CREATOR = new CreatorFactory(15);
}
