package com.branotec.ultra.musicvdo.master;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.branotec.ultra.musicvdo.master.multiselect.ImagePickerActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app under Robolectric from its launcher, with the photos of the folder named
 * by -Dphotos added to the media store as a device's scanner would, and prints what the launcher
 * lists. The tests use its helpers to start the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws IOException {
		File[] files = new File(System.getProperty("photos", ".")).listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName().toLowerCase();
				if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
					addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file,
							name.endsWith(".png") ? "image/png" : "image/jpeg");
				}
			}
		}
		ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gridImages);
		System.out.println("The launcher lists " + grid.getCount() + " photos:");
		for (int i = 0; i < grid.getCount(); i++) {
			System.out.println("  " + grid.getItemAtPosition(i));
		}
	}

	/** Adds a copy of file to the media store's collection; returns the content Uri. */
	static Uri addMedia(Uri collection, File file, String mimeType) throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, mimeType.startsWith("image") ? "Pictures/" : "Music/");
		Uri uri = context.getContentResolver().insert(collection, values);
		OutputStream out = context.getContentResolver().openOutputStream(uri);
		Files.copy(file.toPath(), out);
		out.close();
		return uri;
	}
}
