/*
 * Exercises the editor's side panels on an editor opened with red, green and blue photos: the
 * frame and filter grids, stickers placed on the canvas with their tap and drag handling, and the
 * grid that reorders photos by long-press drag. Grid items are picked through the GridView shadow
 * rather than by touch. Stickers and the position grid get MotionEvents dispatched straight to
 * them, so their own touch code runs. Results are compared with AppStart's shows, shownColor and
 * near, and the new order is read back from the static ImagePickerActivity.selectedImages.
 */
package com.branotec.ultra.musicvdo.master;

import static com.branotec.ultra.musicvdo.master.AppStart.near;
import static com.branotec.ultra.musicvdo.master.AppStart.shownColor;
import static com.branotec.ultra.musicvdo.master.AppStart.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.branotec.ultra.musicvdo.master.customdrag.DynamicGridView;
import com.branotec.ultra.musicvdo.master.multiselect.ImagePickerActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.StickerImageView;

/** The frame, filter, sticker and photo order panels. */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
	private VideoMakerActivity_rainbow editor;

	@Before
	public void setUp() throws Exception {
		AppStart.reset();
		editor = AppStart.openEditor(Color.RED, Color.GREEN, Color.BLUE).get();
	}

	@After
	public void tearDown() throws InterruptedException {
		AppStart.waitForSlideshows();
	}

	private void tap(int id, int position) {
		// performItemClick calls the grid's item-click listener for that position, with no touch
		// needed.
		shadowOf((GridView) editor.findViewById(id)).performItemClick(position);
	}

	@Test
	public void aTappedFrameShowsOverThePreview() {
		editor.findViewById(R.id.imgTheme).performClick();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.llAllFrame).getVisibility());

		tap(R.id.GVFrame, 3);

		// Tapping a frame also closes the frame panel.
		assertTrue(shows((ImageView) editor.findViewById(R.id.imgAllFrame), R.drawable.frame_3));
		assertEquals(View.GONE, editor.findViewById(R.id.llAllFrame).getVisibility());
	}

	@Test
	public void aTappedFilterShowsAndTheNoneEntryIsTransparent() {
		ImageView filter = (ImageView) editor.findViewById(R.id.imgAllFrameColor);
		editor.findViewById(R.id.imgFilter).performClick();
		tap(R.id.GVFilter, 2);
		assertTrue(shows(filter, R.drawable.e2));

		editor.findViewById(R.id.imgFilter).performClick();
		tap(R.id.GVFilter, 0);
		// Entry 0, the none filter, must hold a BitmapDrawable, or the cast fails the test. Every
		// pixel of its bitmap must then be fully transparent, so it tints nothing.
		Bitmap none = ((BitmapDrawable) filter.getDrawable()).getBitmap();
		for (int x = 0; x < none.getWidth(); x++) {
			for (int y = 0; y < none.getHeight(); y++) {
				assertEquals(0, Color.alpha(none.getPixel(x, y)));
			}
		}
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time and event time are equal and the meta state is 0. The event goes to
		// dispatchTouchEvent with x and y local to the view. No parent offsets it, so getRawX
		// equals getX, which is what StickerView measures drags with.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static boolean controlsShown(StickerImageView sticker) {
		// StickerView paints its border as a white or transparent background. The background is
		// therefore always a ColorDrawable, and anything but transparent means the controls are
		// shown.
		return ((ColorDrawable) sticker.getBackground()).getColor() != Color.TRANSPARENT;
	}

	@Test
	public void stickersAreAddedAndShowOnlyTheTouchedOnesControls() {
		FrameLayout canvas = (FrameLayout) editor.findViewById(R.id.fram_layout);
		int before = canvas.getChildCount();
		editor.findViewById(R.id.imgSticker).performClick();
		editor.findViewById(R.id.iv_sticker3).performClick();
		tap(R.id.GVSticker_1, 0);
		editor.findViewById(R.id.imgSticker).performClick();
		tap(R.id.GVSticker_1, 1);

		// New stickers are appended after the canvas's existing children, hence the indexes before
		// and before + 1. Each sticker's child 0 is the ImageView that StickerView adds in its
		// constructor.
		assertEquals(before + 2, canvas.getChildCount());
		StickerImageView first = (StickerImageView) canvas.getChildAt(before);
		StickerImageView second = (StickerImageView) canvas.getChildAt(before + 1);
		assertTrue(shows((ImageView) first.getChildAt(0), R.drawable.candy_01));
		assertTrue(shows((ImageView) second.getChildAt(0), R.drawable.candy_02));

		// StickerView's constructor shows every new sticker's border, so this canvas click is what
		// hides both.
		canvas.performClick();
		assertFalse(controlsShown(first));
		assertFalse(controlsShown(second));

		// A down and an up with no move is a tap: StickerView reports onStickerTouched on the down
		// and performClick on the up. Only the touched sticker's border ends up shown.
		touch(first, MotionEvent.ACTION_DOWN, 10, 10);
		touch(first, MotionEvent.ACTION_UP, 10, 10);
		assertTrue(controlsShown(first));
		assertFalse(controlsShown(second));

		float x = second.getX();
		// With a slop of s, the move goes 3s to the right, past StickerView's threshold of s, so
		// the sticker moves by exactly 3s. A drag ends with no click, and neither border is left
		// shown, not even the first's.
		int slop = ViewConfiguration.get(editor).getScaledTouchSlop();
		touch(second, MotionEvent.ACTION_DOWN, 10, 10);
		touch(second, MotionEvent.ACTION_MOVE, 10 + 3 * slop, 10);
		touch(second, MotionEvent.ACTION_UP, 10 + 3 * slop, 10);
		assertEquals(x + 3 * slop, second.getX(), 0.5f);
		assertFalse(controlsShown(first));
		assertFalse(controlsShown(second));
	}

	private DynamicGridView openPositions() {
		editor.findViewById(R.id.imgEdit).performClick();
		// Idles 100 ms so that work posted by the click has run before the grid is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return (DynamicGridView) editor.findViewById(R.id.DGVPosition);
	}

	/** Long-presses the cell at from and drags it to the middle of the cell at to. */
	private static void drag(DynamicGridView grid, int from, int to) {
		View start = grid.getChildAt(from);
		View end = grid.getChildAt(to);
		// Presses 10 px inside the cell's top-left corner, then idles a full second, past the long
		// press that puts the grid in edit mode.
		touch(grid, MotionEvent.ACTION_DOWN, start.getLeft() + 10, start.getTop() + 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(grid.isEditMode());
		// Moves and releases at the target cell's centre; for example, a cell spanning 0 to 200
		// gives 100.
		touch(grid, MotionEvent.ACTION_MOVE, (end.getLeft() + end.getRight()) / 2, (end.getTop() + end.getBottom()) / 2);
		touch(grid, MotionEvent.ACTION_UP, (end.getLeft() + end.getRight()) / 2, (end.getTop() + end.getBottom()) / 2);
	}

	@Test
	public void draggingAPhotoOntoAnotherSwapsThemForThePreview() throws Exception {
		// A copy, because the drag reorders selectedImages itself.
		ArrayList<Object> order = new ArrayList<Object>(ImagePickerActivity.selectedImages);
		DynamicGridView grid = openPositions();
		assertEquals(3, grid.getChildCount());

		drag(grid, 0, 1);

		assertFalse(grid.isEditMode());
		// Cells 0 and 1 swap and cell 2 stays. With the photos opened as red, green, blue, green
		// now comes first, both in the grid and in the preview.
		assertEquals(order.get(1), ImagePickerActivity.selectedImages.get(0));
		assertEquals(order.get(0), ImagePickerActivity.selectedImages.get(1));
		assertEquals(order.get(2), ImagePickerActivity.selectedImages.get(2));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(near(Color.GREEN, shownColor((ImageView) grid.getChildAt(0)), 12));

		editor.findViewById(R.id.goback).performClick();
		assertEquals(View.GONE, editor.findViewById(R.id.lllImagePosition).getVisibility());
		// The preview shown on play follows the new order. The second imgPlay click comes after
		// the check, and tearDown still waits for the slideshows.
		editor.findViewById(R.id.imgPlay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(near(Color.GREEN, shownColor((ImageView) editor.findViewById(R.id.imgPreview)), 12));
		editor.findViewById(R.id.imgPlay).performClick();
	}

	@Test
	public void aDragThatEndsWhereItStartedKeepsTheOrder() throws Exception {
		ArrayList<Object> order = new ArrayList<Object>(ImagePickerActivity.selectedImages);
		DynamicGridView grid = openPositions();

		// Dropping a cell on itself ends edit mode with selectedImages unchanged.
		drag(grid, 1, 1);

		assertFalse(grid.isEditMode());
		assertEquals(order, new ArrayList<Object>(ImagePickerActivity.selectedImages));
	}
}
