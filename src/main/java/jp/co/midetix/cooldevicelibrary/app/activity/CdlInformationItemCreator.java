/*
 * Rebuilds MainActivity.CdlInformationItem objects from a Parcel and allocates typed arrays of
 * them, which is how Android's Parcelable machinery unmarshals these items.
 */
package jp.co.midetix.cooldevicelibrary.app.activity;

import android.os.Parcel;
import android.os.Parcelable;

public final class CdlInformationItemCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new MainActivity.CdlInformationItem(parcel, null);
  }

  @Override
  public final Object[] newArray(int size) {
    return new MainActivity.CdlInformationItem[size];
  }
}
