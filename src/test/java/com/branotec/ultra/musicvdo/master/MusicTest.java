/*
 * Drives the editor's music controls through Robolectric: a track is picked and cut between two
 * seconds, then loaded, played, paused and removed, and the cutter's save and its refusal of an
 * empty end are checked. Every test opens an editor on two colours after AppStart.reset(). The
 * static VideoMakerActivity_rainbow.audioPath and RingtoneInfo.savedName carry the chosen track
 * between the cutter and the editor. Tests that leave a cut on disk record it in cutFile, so
 * tearDown can delete it once the slideshows have been waited for.
 */
package com.branotec.ultra.musicvdo.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branotec.ultra.musicvdo.master.RingtoneCutter.RingEditActivity;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.RingtoneInfo;

/** Adding, cutting, playing and removing the music. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	private ActivityController<VideoMakerActivity_rainbow> controller;
	/**
	 * Set only by tests that write a cut. It stays null otherwise, so tearDown then deletes
	 * nothing.
	 */
	private File cutFile;

	@Before
	public void setUp() throws Exception {
		AppStart.reset();
		controller = AppStart.openEditor(Color.RED, Color.BLUE);
	}

	@After
	public void tearDown() throws InterruptedException {
		AppStart.waitForSlideshows();
		if (cutFile != null) {
			cutFile.delete();
		}
	}

	@Test
	public void aCutTrackLoadsPlaysPausesAndIsRemoved() throws Exception {
		VideoMakerActivity_rainbow editor = controller.get();
		// A cut from second 2 to second 6, so the loaded track is 6 - 2 = 4 s long. The seek bar's
		// maximum below is in milliseconds, hence 4000 with 150 ms of slack.
		cutFile = AppStart.addTrack(controller, "2", "6");
		// Picking the track must first have asked for READ_EXTERNAL_STORAGE; the shadow keeps the
		// last permission request.
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
				shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);

		TextView title = (TextView) editor.findViewById(R.id.audiopathtitle);
		Button addAudio = (Button) editor.findViewById(R.id.btnAddAudio);
		assertEquals(cutFile.getName(), title.getText().toString());
		assertEquals(4000, ((SeekBar) editor.findViewById(R.id.seekAudio)).getMax(), 150);
		assertEquals("Remove", addAudio.getText().toString());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.music_seek_bar).getVisibility());

		TextView time = (TextView) editor.findViewById(R.id.txtDuration);
		editor.findViewById(R.id.imgPlayAudio).performClick();
		// idleFor moves the main looper's clock on one second at a time, so work posted by the
		// play click runs and the label counts 00:01, then 00:02.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("00:01", time.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("00:02", time.getText().toString());

		// The second click pauses, so another idle second leaves the label at 00:02.
		editor.findViewById(R.id.imgPlayAudio).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("00:02", time.getText().toString());

		addAudio.performClick();
		assertEquals("", title.getText().toString());
		assertEquals("Add Audio", addAudio.getText().toString());
		assertNull(VideoMakerActivity_rainbow.audioPath);
	}

	@Test
	public void aCutThePlayerCannotReadShowsAToastAndHidesThePlayer() throws Exception {
		// Cuts seconds 2 to 6 straight through the cutter, without addTrack. The file lands in the
		// ringtones folder under savedName, which is where cutFile points for cleanup.
		AppStart.cut(AppStart.pickTrack(controller.get()), "2", "6");
		cutFile = new File("/sdcard/media/audio/ringtones/" + RingtoneInfo.savedName + ".mp3");

		// Pausing and resuming brings the editor back to the foreground, where it takes up the
		// cut. The assertions require this load to fail: a toast, audioPath cleared, the music bar
		// INVISIBLE and imgPlay visible.
		controller.pause().resume();

		VideoMakerActivity_rainbow editor = controller.get();
		assertEquals("Music load failed...Try Agian !!", ShadowToast.getTextOfLatestToast());
		assertNull(VideoMakerActivity_rainbow.audioPath);
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.music_seek_bar).getVisibility());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.imgPlay).getVisibility());
	}

	@Test
	public void aTrackLeftUncutIsRemovedByAddAudio() throws Exception {
		// Finishing the cutter without a cut leaves audioPath at the picked, uncut track. After
		// the resume, one tap of btnAddAudio clears it, so the button acts as Remove.
		AppStart.pickTrack(controller.get()).finish();
		controller.pause().resume();

		controller.get().findViewById(R.id.btnAddAudio).performClick();

		assertNull(VideoMakerActivity_rainbow.audioPath);
		assertEquals("Add Audio", ((Button) controller.get().findViewById(R.id.btnAddAudio)).getText().toString());
	}

	@Test
	public void saveWritesThePartBetweenTheTwoSeconds() throws Exception {
		RingEditActivity cutter = AppStart.pickTrack(controller.get());
		// The cut is named after the source file minus a trailing .mp3: /x/song.mp3 gives song.
		// The pattern is anchored at the end, so a .mp3 elsewhere in the name stays.
		String name = new File(VideoMakerActivity_rainbow.audioPath).getName().replaceAll("\\.mp3$", "");

		AppStart.cut(cutter, "2", "6");

		cutFile = new File("/sdcard/media/audio/ringtones/" + name + ".mp3");
		assertEquals(name, RingtoneInfo.savedName);
		// Seconds 2 to 6 give 4.0 s, with 0.15 s of slack. The cutter finishing shows the save
		// went back to the editor.
		assertEquals(4.0, AppStart.duration(cutFile.getPath()), 0.15);
		assertTrue(cutter.isFinishing());
	}

	@Test
	public void anEmptyEndShowsAToastAndWritesNothing() throws Exception {
		RingEditActivity cutter = AppStart.pickTrack(controller.get());
		String name = new File(VideoMakerActivity_rainbow.audioPath).getName().replaceAll("\\.mp3$", "");

		AppStart.cut(cutter, "2", "");

		assertEquals("Enter a start and a later end second", ShadowToast.getTextOfLatestToast());
		assertFalse(new File("/sdcard/media/audio/ringtones/" + name + ".mp3").exists());
		assertFalse(cutter.isFinishing());
	}
}
