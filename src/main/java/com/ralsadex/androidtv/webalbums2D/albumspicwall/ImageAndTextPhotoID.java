/*
 * Parcelable record of one photo, holding its URL and id, plus a size value set separately.
 * Parceling packs the URL and id into a Bundle under fixed keys, and the private constructor reads
 * them back by the same keys.
 */
package com.ralsadex.androidtv.webalbums2D.albumspicwall;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageAndTextPhotoID implements Parcelable {
	/**
	 * Lets Android rebuild instances from a Parcel through the private constructor.
	 */
	public static final Parcelable.Creator<ImageAndTextPhotoID> CREATOR = new Creator<ImageAndTextPhotoID>() {
		@Override
		public ImageAndTextPhotoID[] newArray(int size) {
			return new ImageAndTextPhotoID[size];
		}

		@Override
		public ImageAndTextPhotoID createFromParcel(Parcel in) {
			return new ImageAndTextPhotoID(in);
		}
	};
	/**
	 * 每张照片的Url
	 */
	private String imageUrl;
	
	private int photo_ID;

	/**
	 * Not written to the Parcel, so an unparcelled copy reports size 0.
	 */
	private int size;

	public ImageAndTextPhotoID(String imageUrl,int photo_id) {
		super();
		this.imageUrl = imageUrl;
		this.photo_ID=photo_id;

	}

	public String getImageUrl() {
			return imageUrl;
	}
	public int getPhoto_ID() {
		return photo_ID;
	}
	public void setPhoto_ID(int photoID) {
		photo_ID = photoID;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle b = new Bundle();
		b.putString("photo_url", imageUrl);
		b.putInt("photo_id", photo_ID);
		dest.writeBundle(b);
	}

	/**
	 * Key names must match writeToParcel exactly, or the getters return null and 0.
	 */
	private ImageAndTextPhotoID(Parcel in) {
		Bundle b = in.readBundle();
		imageUrl = b.getString("photo_url");
		photo_ID = b.getInt("photo_id");
	}
	
	public void setSize(int size) {
		this.size = size;
	}
	
	public int getSize() {
		return size;
	}
}
