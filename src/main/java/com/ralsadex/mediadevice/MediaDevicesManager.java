package com.ralsadex.mediadevice;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the storage volumes the device has mounted: the primary external storage and any other
 * volume (USB disk, SD card) under the storage root.
 */
public class MediaDevicesManager {

	private static MediaDevicesManager sInstance;

	private MediaDevicesManager() {
	}

	public static synchronized MediaDevicesManager obtinInstance() {
		if (sInstance == null) {
			sInstance = new MediaDevicesManager();
		}
		return sInstance;
	}

	public List<MediaDevice> getDeviceList() {
		List<MediaDevice> devices = new ArrayList<MediaDevice>();
		File primary = Environment.getExternalStorageDirectory();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			devices.add(new MediaDevice(primary.getPath()));
		}
		File[] volumes = Environment.getStorageDirectory().listFiles();
		if (volumes != null) {
			for (File volume : volumes) {
				if (!volume.equals(primary)
						&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(volume))) {
					devices.add(new MediaDevice(volume.getPath()));
				}
			}
		}
		return devices;
	}
}
