package com.welratra.ringtone.jackson;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the list: the title shown and the file name used for the asset, the download and
 * the ringtone. Parcelable, so RingtoneActivity.show can put it in the intent.
 */
public class Ringtone implements Parcelable {
	public String mTitle;
	public String mFile;

	public Ringtone(String title, String file) {
		mTitle = title;
		mFile = file;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mTitle);
		dest.writeString(mFile);
	}

	public static final Parcelable.Creator<Ringtone> CREATOR = new Parcelable.Creator<Ringtone>() {
		@Override
		public Ringtone createFromParcel(Parcel in) {
			return new Ringtone(in.readString(), in.readString());
		}

		@Override
		public Ringtone[] newArray(int size) {
			return new Ringtone[size];
		}
	};
}
