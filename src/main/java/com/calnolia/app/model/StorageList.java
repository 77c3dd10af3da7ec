/*
 * Lists the path of each storage volume the system's StorageManager reports, in the order it
 * reports them.
 */
package com.calnolia.app.model;

import android.app.Activity;
import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.List;

/**
 * The paths of the device's storage volumes.
 */
public class StorageList {
	private StorageManager storageManager;

	public StorageList(Activity activity) {
		storageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
	}

	public String[] getVolumePaths() {
		// getStorageVolumes requires API 24, and StorageVolume.getDirectory requires API 30.
		List<StorageVolume> volumes = storageManager.getStorageVolumes();
		String[] paths = new String[volumes.size()];
		for (int i = 0; i < paths.length; i++) {
			File dir = volumes.get(i).getDirectory();
			// getDirectory is null for a volume that is not mounted. That volume gives an empty
			// string, so the array length still equals the volume count.
			paths[i] = dir == null ? "" : dir.getPath();
		}
		return paths;
	}
}
