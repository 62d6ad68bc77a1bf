/*
 * Drives the real activities under Robolectric: files are copied into the shadow media store
 * through the ContentResolver, the launcher is built and tapped, and the editor is built from the
 * Intent the launcher started. The app keeps its state in statics, so tests call reset first and
 * waitForSlideshows last, or one test's photos, track or threads would reach the next. Audio steps
 * run the real ffmpeg and ffprobe programs to make and measure files, and the measured length is
 * given to ShadowMediaPlayer, which needs it for each data source.
 */
package com.branotec.ultra.musicvdo.master;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.branotec.ultra.musicvdo.master.RingtoneCutter.RingEditActivity;
import com.branotec.ultra.musicvdo.master.multiselect.ImagePickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.RingtoneInfo;

/**
 * The start: runs the app under Robolectric from its launcher, with the photos of the folder named
 * by -Dphotos added to the media store as a device's scanner would, and prints what the launcher
 * lists. The tests use its helpers to start the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws IOException {
		// With no -Dphotos the current directory is scanned; a missing folder makes listFiles
		// return null and nothing is added.
		File[] files = new File(System.getProperty("photos", ".")).listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName().toLowerCase();
				// Matching uses the lower-cased name, so PHOTO.JPG counts; only .png gets
				// image/png, every other match image/jpeg.
				if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
					addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file,
							name.endsWith(".png") ? "image/png" : "image/jpeg");
				}
			}
		}
		// setup takes the activity through create, start, resume and visible, so the query in
		// onCreate already sees the media added above.
		ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gridImages);
		System.out.println("The launcher lists " + grid.getCount() + " photos:");
		for (int i = 0; i < grid.getCount(); i++) {
			// Each item is the Uri the adapter holds, which prints as the DATA path.
			System.out.println("  " + grid.getItemAtPosition(i));
		}
	}

	/** Adds a copy of file to the media store's collection; returns the content Uri. */
	static Uri addMedia(Uri collection, File file, String mimeType) throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
		// Images go under Pictures/ and any other MIME type under Music/.
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, mimeType.startsWith("image") ? "Pictures/" : "Music/");
		// insert returns the new row's content Uri; the bytes are then written through
		// openOutputStream so the row has a real file behind it.
		Uri uri = context.getContentResolver().insert(collection, values);
		OutputStream out = context.getContentResolver().openOutputStream(uri);
		// Files.copy does not close the stream it writes to, so it is closed just after.
		Files.copy(file.toPath(), out);
		out.close();
		return uri;
	}

	/** Clears what the app keeps in statics, as a new process would start. */
	static void reset() {
		// Each of these outlives an activity, so without clearing, a photo picked or a track cut
		// in one test would be seen by the next.
		ImagePickerActivity.selectedImages.clear();
		VideoMakerActivity_rainbow.audioPath = null;
		// 0 makes a slideshow start again from the first photo.
		GllobalItem.currentIndex = 0;
		RingtoneInfo.savedName = null;
	}

	/** The editor's slideshow threads that are alive now. */
	static ArrayList<Thread> slideshows() {
		ArrayList<Thread> threads = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Threads are matched by class name: a Thread subclass declared inside the editor,
			// nested or anonymous, has a name that starts with the editor's class name.
			if (thread.getClass().getName().startsWith(VideoMakerActivity_rainbow.class.getName())) {
				threads.add(thread);
			}
		}
		return threads;
	}

	/** Waits for slideshow threads that a test started, so none outlives its test. */
	static void waitForSlideshows() throws InterruptedException {
		for (Thread thread : slideshows()) {
			// Each join waits at most 10 s, so a thread that does not end delays the test run but
			// cannot hang it.
			thread.join(10000);
		}
	}

	/** Adds one photo per colour to the media store and returns their device paths. */
	static ArrayList<String> addPhotos(int... colors) throws IOException {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < colors.length; i++) {
			// The temp file holds the encoded JPEG only until the media store has its own copy.
			File file = File.createTempFile("photo" + i + "_", ".jpg");
			// A 160 by 120 bitmap of one solid colour, so the centre pixel read by shownColor is
			// that colour give or take JPEG loss.
			Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(colors[i]);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.close();
			Uri uri = addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, "image/jpeg");
			file.delete();
			// The DATA column gives the path the launcher will list, so tests can compare it with
			// the picked entries.
			Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			cursor.moveToFirst();
			paths.add(cursor.getString(0));
			cursor.close();
		}
		return paths;
	}

	/** Starts the launcher, taps the listed photos at these grid positions in order, then Next. */
	static Intent pickAndNext(int... positions) {
		ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gridImages);
		for (int position : positions) {
			// Taps go through the grid's item click listener, so a position given twice picks the
			// photo and takes it out again.
			shadowOf(grid).performItemClick(position);
		}
		picker.findViewById(R.id.btnNext).performClick();
		// Null when Next started nothing, as when no photo is picked.
		return shadowOf(picker).getNextStartedActivity();
	}

	/** The app from its start: photos of these colours added, all picked in order, Next. */
	static ActivityController<VideoMakerActivity_rainbow> openEditor(int... colors) throws IOException {
		addPhotos(colors);
		// Positions 0 to n-1 tap each listed photo once, in grid order.
		int[] positions = new int[colors.length];
		for (int i = 0; i < positions.length; i++) {
			positions[i] = i;
		}
		// The editor is built from the exact Intent Next started, so it opens as it would from the
		// launcher.
		return Robolectric.buildActivity(VideoMakerActivity_rainbow.class, pickAndNext(positions)).setup();
	}

	/** The colour at the middle of what the image view shows. */
	static int shownColor(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Only the centre pixel is read, so anything drawn near the edges does not change the
		// result.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** Whether two colours differ by at most tolerance in each channel. */
	static boolean near(int expected, int actual, int tolerance) {
		// Alpha is ignored; with tolerance 12, red (255, 0, 0) matches (245, 8, 3) but not (240,
		// 0, 0).
		return Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
				&& Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance;
	}

	/** Whether the image view shows the drawable resId. */
	static boolean shows(ImageView view, int resId) {
		Bitmap expected = BitmapFactory.decodeResource(view.getResources(), resId);
		// sameAs compares size, configuration and every pixel, so the view must show the resource
		// decoded at the same density.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected);
	}

	/** Runs a program and returns what it printed. */
	static byte[] run(String... command) throws IOException, InterruptedException {
		Process process = new ProcessBuilder(command).start();
		// The whole output is read before waitFor so a full pipe cannot stall the program; stderr
		// is not read and the exit code is not checked.
		byte[] output = process.getInputStream().readAllBytes();
		process.waitFor();
		return output;
	}

	/** A file's length in seconds, read by ffprobe. */
	static double duration(String path) throws IOException, InterruptedException {
		// With nw=1:nk=1 ffprobe prints only the number, a line such as "3.000000" for a 3-second
		// cut, which trim and parseDouble turn into 3.0.
		return Double.parseDouble(new String(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
				"-of", "default=nw=1:nk=1", path), "UTF-8").trim());
	}

	/**
	 * From the editor's music panel: Add Audio (the permission is asked, then granted), and a 10 s
	 * tone picked through the media store. Returns the cutter that the editor opens.
	 */
	static RingEditActivity pickTrack(VideoMakerActivity_rainbow editor) throws Exception {
		File tone = File.createTempFile("tone", ".mp3");
		// lavfi's sine source makes a 10-second 440 Hz tone, so the cutter has a real file to cut.
		run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=10", tone.getPath());
		Uri uri = addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tone, "audio/mpeg");
		tone.delete();
		// imgMusic opens the music panel; Add Audio is tapped once without the permission and
		// again after it is granted, and that second tap starts the picker.
		editor.findViewById(R.id.imgMusic).performClick();
		editor.findViewById(R.id.btnAddAudio).performClick();
		shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		editor.findViewById(R.id.btnAddAudio).performClick();
		// The picker is not run; the editor gets RESULT_OK with the media store Uri as if the tone
		// had been chosen.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(uri));
		// The cutter is built from the Intent the editor started on getting the result.
		return Robolectric.buildActivity(RingEditActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
	}

	/** Types the start and end second into the cutter and taps Save. */
	static void cut(RingEditActivity cutter, String start, String end) {
		((EditText) cutter.findViewById(R.id.etStart)).setText(start);
		((EditText) cutter.findViewById(R.id.etEnd)).setText(end);
		// Save runs ffmpeg on the calling thread, so the cut is done when performClick returns.
		cutter.findViewById(R.id.btnSave).performClick();
	}

	/**
	 * Picks and cuts a track, then resumes the editor as it comes back; the player is told the cut
	 * file's real length. Returns the cut file.
	 */
	static File addTrack(ActivityController<VideoMakerActivity_rainbow> editor, String start, String end)
			throws Exception {
		cut(pickTrack(editor.get()), start, end);
		// The path is rebuilt from RingtoneInfo.savedName, which is still null if the cut failed.
		File file = new File("/sdcard/media/audio/ringtones/" + RingtoneInfo.savedName + ".mp3");
		// The length goes to the player in milliseconds, so 3.0 s from ffprobe becomes 3000, with
		// no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
				new ShadowMediaPlayer.MediaInfo((int) (duration(file.getPath()) * 1000), 0));
		// Pausing and resuming mimics the editor coming back to the front, which is when it loads
		// the saved cut.
		editor.pause().resume();
		return file;
	}
}
