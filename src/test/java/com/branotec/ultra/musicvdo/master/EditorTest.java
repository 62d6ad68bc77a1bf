/*
 * Each test starts from cleared statics and ends by joining slideshow threads, and in between
 * drives the launcher and the editor through real clicks. The slideshow runs on its own thread
 * while the preview changes land on the main looper, so watch polls in wall-clock time and idles
 * the looper between polls to let those changes run. Colours are compared with a tolerance of 12
 * because the photos pass through JPEG.
 */
package com.branotec.ultra.musicvdo.master;

import static com.branotec.ultra.musicvdo.master.AppStart.near;
import static com.branotec.ultra.musicvdo.master.AppStart.shownColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branotec.ultra.musicvdo.master.multiselect.ImagePickerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Opening the editor, seconds per photo, the slideshow, leaving, and picking photos. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	@Before
	public void setUp() {
		AppStart.reset();
	}

	@After
	public void tearDown() throws InterruptedException {
		AppStart.waitForSlideshows();
	}

	@Test
	public void openingShowsTheFirstPhotoAndTheAdSpinnerForOneSecond() throws Exception {
		VideoMakerActivity_rainbow editor = AppStart.openEditor(Color.RED, Color.BLUE).get();

		// Red was added and picked first, so the preview opens on it.
		assertTrue(near(Color.RED, shownColor((ImageView) editor.findViewById(R.id.imgPreview)), 12));
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		assertTrue(hasText(spinner.getWindow().getDecorView(), "Showing Ad"));
		// Advancing the paused main looper by one second runs the delayed dismissal without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(spinner.isShowing());
	}

	/**
	 * Depth-first search of the view tree for a TextView whose whole text equals text; a partial
	 * match does not count.
	 */
	private static boolean hasText(View view, String text) {
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void aSegmentSetsTheSecondsPerPhoto() throws Exception {
		VideoMakerActivity_rainbow editor = AppStart.openEditor(Color.RED).get();
		// 2 seconds per photo is the value the editor opens with.
		assertEquals(2, editor.slideDuration);

		editor.findViewById(R.id.imgTime).performClick();
		// This segment sets 3 seconds per photo, as the assertion below checks.
		editor.findViewById(R.id.button3).performClick();

		assertEquals(3, editor.slideDuration);
	}

	@Test
	public void theSlideshowStepsThroughThePhotosAndStopsAfterTheLast() throws Exception {
		VideoMakerActivity_rainbow editor = AppStart.openEditor(Color.RED, Color.BLUE).get();
		ImageView preview = (ImageView) editor.findViewById(R.id.imgPreview);
		editor.findViewById(R.id.imgTime).performClick();
		// button1 sets a time per photo short enough for both photos to pass within the 3-second
		// watch.
		editor.findViewById(R.id.button1).performClick();

		editor.findViewById(R.id.imgPlay).performClick();
		ArrayList<Integer> shown = watch(preview, 3000, Color.RED, Color.BLUE);

		assertEquals(Arrays.asList(Color.RED, Color.BLUE), shown);
		// After the last photo the index is back to 0, so the next Play starts from the first
		// photo again.
		assertEquals(0, GllobalItem.currentIndex);
		// The play button shows its play icon again once the run has stopped.
		assertEquals(R.drawable.ic_movie_play,
				shadowOf(((ImageView) editor.findViewById(R.id.imgPlay)).getDrawable()).getCreatedFromResId());
	}

	/** The colours, of these, that the preview shows in turn over millis ms, each once per change. */
	private static ArrayList<Integer> watch(ImageView preview, long millis, int... colors) throws InterruptedException {
		ArrayList<Integer> shown = new ArrayList<Integer>();
		// Wall-clock time is used because the slideshow thread runs outside the main looper's
		// paused clock.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (int color : colors) {
				// A colour is added only when it differs from the last one added, so a photo held
				// over many polls counts once: red, red, blue, blue gives [red, blue].
				if (near(color, shownColor(preview), 12) && (shown.isEmpty() || shown.get(shown.size() - 1) != color)) {
					shown.add(color);
				}
			}
			// With 20 ms between polls, a photo shown for one second is sampled about 50 times.
			Thread.sleep(20);
		}
		return shown;
	}

	@Test
	public void pausingAndPlayingWithinOnePhotoKeepsOneSlideshow() throws Exception {
		VideoMakerActivity_rainbow editor = AppStart.openEditor(Color.RED, Color.GREEN, Color.BLUE).get();
		ImageView preview = (ImageView) editor.findViewById(R.id.imgPreview);
		editor.findViewById(R.id.imgTime).performClick();
		editor.findViewById(R.id.button1).performClick();

		editor.findViewById(R.id.imgPlay).performClick();
		// Play, pause and play again within the first photo must not start a second thread.
		editor.findViewById(R.id.imgPlay).performClick();
		editor.findViewById(R.id.imgPlay).performClick();

		// Exactly one slideshow thread is alive after the three taps.
		assertEquals(1, AppStart.slideshows().size());
		// The 3.5-second watch covers all three photos in order after that single run.
		assertEquals(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE), watch(preview, 3500, Color.RED, Color.GREEN, Color.BLUE));
		assertEquals(0, GllobalItem.currentIndex);
	}

	@Test
	public void leavingClearsTheTrackAndBackOpensTheLauncher() throws Exception {
		VideoMakerActivity_rainbow editor = AppStart.openEditor(Color.RED).get();
		// Set directly so the test can check that leaving clears it.
		VideoMakerActivity_rainbow.audioPath = "/sdcard/track.mp3";
		editor.findViewById(R.id.addimage).performClick();
		assertTrue(editor.isFinishing());
		assertNull(VideoMakerActivity_rainbow.audioPath);

		// Built without an Intent, since only the leaving paths are checked here.
		editor = Robolectric.buildActivity(VideoMakerActivity_rainbow.class).setup().get();
		VideoMakerActivity_rainbow.audioPath = "/sdcard/track.mp3";
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
		assertNull(VideoMakerActivity_rainbow.audioPath);

		editor = Robolectric.buildActivity(VideoMakerActivity_rainbow.class).setup().get();
		editor.findViewById(R.id.back).performClick();
		// back opens the launcher, checked by the started activity's class name.
		assertEquals(ImagePickerActivity.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nextOpensTheEditorWithThePhotosInTapOrder() throws Exception {
		ArrayList<String> paths = AppStart.addPhotos(Color.RED, Color.BLUE);

		assertEquals(VideoMakerActivity_rainbow.class.getName(),
				AppStart.pickAndNext(1, 0).getComponent().getClassName());
		// The list holds Uris parsed from the DATA paths, so toString gives back the same path.
		assertEquals(paths.get(1), ImagePickerActivity.selectedImages.get(0).toString());
		assertEquals(paths.get(0), ImagePickerActivity.selectedImages.get(1).toString());
	}

	@Test
	public void aSecondTapTakesAPhotoOutAndNextWithNoneStays() throws Exception {
		AppStart.addPhotos(Color.RED);

		// Two taps on the same photo pick it and take it out again, so Next starts nothing and
		// pickAndNext returns null.
		assertNull(AppStart.pickAndNext(0, 0));
		assertTrue(ImagePickerActivity.selectedImages.isEmpty());
		// The Toast is what tells the user why Next stayed.
		assertEquals("Pick at least one photo", ShadowToast.getTextOfLatestToast());
	}
}
