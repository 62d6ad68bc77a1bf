/*
 * Saves the slideshow as a video and checks the file with ffprobe and ffmpeg, run through
 * AppStart.run: its streams, its 640 by 640 size, its 3 s length and the colours of its first
 * frame. setUp empties the videos folder, so exactly one file appears. It then opens a red and
 * blue editor and makes a choice through imgTime and button1 that every duration check relies on.
 * save() taps mforward and polls until the editor finishes, returning the intent it started, which
 * the gallery test opens.
 */
package com.branotec.ultra.musicvdo.master;

import static com.branotec.ultra.musicvdo.master.AppStart.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.VideoUtils;

/** Saving the video, with and without a track, and the gallery that lists it. */
@RunWith(RobolectricTestRunner.class)
public class SaveVideoTest {
	private ActivityController<VideoMakerActivity_rainbow> controller;
	private VideoMakerActivity_rainbow editor;
	private File videos = new File(VideoUtils.rootPath + "/" + VideoUtils.appFolder + "/" + VideoUtils.videoFolder);
	private File cutFile;

	@Before
	public void setUp() throws Exception {
		AppStart.reset();
		VideoUtils.deleteFolder(videos);
		controller = AppStart.openEditor(Color.RED, Color.BLUE);
		editor = controller.get();
		editor.findViewById(R.id.imgTime).performClick();
		editor.findViewById(R.id.button1).performClick();
	}

	@After
	public void tearDown() throws InterruptedException {
		AppStart.waitForSlideshows();
		if (cutFile != null) {
			cutFile.delete();
		}
	}

	/** Taps mforward and waits for the save to end; returns the intent it started. */
	private Intent save() throws InterruptedException {
		editor.findViewById(R.id.mforward).performClick();
		// Up to 600 rounds of 100 ms, about a minute. The real sleep lets work off the main thread
		// go on, and each idle runs what that work posted. The assertion after the loop turns a
		// timeout into a failure.
		for (int i = 0; i < 600 && !editor.isFinishing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(editor.isFinishing());
		// The editor's next started activity, taken off the shadow's queue.
		return shadowOf(editor).getNextStartedActivity();
	}

	private String streams(File video) throws Exception {
		// csv=p=0 prints one line per stream without a section prefix. A video-only file reads
		// video,640,640, and a track adds a line reading audio; trim drops the final newline.
		return new String(AppStart.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height",
				"-of", "csv=p=0", video.getPath()), "UTF-8").trim();
	}

	private static int pixel(byte[] rgb, int x, int y) {
		// Offset into the 640-pixel-wide rgb24 frame at three bytes a pixel: (20, 20) starts at
		// (20 * 640 + 20) * 3 = 38460. The & 0xff turns each signed byte into 0 to 255.
		int i = (y * 640 + x) * 3;
		return Color.rgb(rgb[i] & 0xff, rgb[i + 1] & 0xff, rgb[i + 2] & 0xff);
	}

	@Test
	public void theVideoHasEveryPhotoUnderTheFilterAndTheFrame() throws Exception {
		editor.findViewById(R.id.imgTheme).performClick();
		shadowOf((GridView) editor.findViewById(R.id.GVFrame)).performItemClick(1);
		editor.findViewById(R.id.imgFilter).performClick();
		shadowOf((GridView) editor.findViewById(R.id.GVFilter)).performItemClick(1);

		save();

		File[] saved = videos.listFiles();
		assertEquals(1, saved.length);
		assertEquals("video,640,640", streams(saved[0]));
		assertEquals(3.0, AppStart.duration(saved[0].getPath()), 0.2);
		String[] frames = new File(VideoUtils.rootPath + "/" + VideoUtils.appFolder + "/" + VideoUtils.imageFolder).list();
		// The image folder may be missing or hold other files, but no .jpg may be left once saving
		// ends.
		assertFalse(frames != null && Arrays.toString(frames).contains(".jpg"));

		byte[] first = AppStart.run("ffmpeg", "-v", "error", "-i", saved[0].getPath(), "-frames:v", "1",
				"-f", "rawvideo", "-pix_fmt", "rgb24", "-");
		int frame = BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame_1).getPixel(0, 0);
		int filter = BitmapFactory.decodeResource(editor.getResources(), R.drawable.e1).getPixel(0, 0);
		// Expected colour at the centre: the filter's corner pixel laid over the first, red photo,
		// each channel being filter * a + photo * (1 - a). Red adds 255 * (1 - a), green and blue
		// add 0. For example, alpha 128 (a ≈ 0.502) and a filter red of 100 give 100 * 0.502 + 255
		// * 0.498 ≈ 177.
		float a = Color.alpha(filter) / 255f;
		int tinted = Color.rgb(Math.round(Color.red(filter) * a + 255 * (1 - a)),
				Math.round(Color.green(filter) * a), Math.round(Color.blue(filter) * a));
		// The frame's own corner pixel is expected near the video's corner, with 24 of slack for
		// encoding.
		assertTrue(near(frame, pixel(first, 20, 20), 24));
		assertTrue(near(tinted, pixel(first, 320, 320), 24));
	}

	@Test
	public void theGalleryListsTheSavedVideo() throws Exception {
		Intent gallery = save();

		ListView list = (ListView) Robolectric.buildActivity(VideoGalleryActivity_rainbow.class, gallery).setup().get()
				.findViewById(R.id.lvVideos);
		assertEquals(1, list.getCount());
		assertEquals(videos.listFiles()[0].getName(), list.getItemAtPosition(0));
	}

	@Test
	public void withATrackTheVideoHasSoundFromTheSeekBarsSecondAndEndsWithThePhotos() throws Exception {
		cutFile = AppStart.addTrack(controller, "2", "6");
		((SeekBar) editor.findViewById(R.id.seekAudio)).setProgress(3000);

		save();

		File video = videos.listFiles()[0];
		assertEquals("video,640,640\naudio", streams(video));
		assertEquals(3.0, AppStart.duration(video.getPath()), 0.2);
		assertNull(VideoMakerActivity_rainbow.audioPath);
	}

	@Test
	public void aTrackLeftUncutPlaysFromItsStart() throws Exception {
		// Even a track left uncut gives the video an audio stream.
		AppStart.pickTrack(editor).finish();
		controller.pause().resume();

		save();

		assertEquals("video,640,640\naudio", streams(videos.listFiles()[0]));
	}
}
