/*
 * Tracks one dragged cell by its adapter position and moves that cell's view with a translation
 * measured from where the finger was when the drag or the last swap began. When the finger enters
 * another cell the listener gets both positions, the dragged position moves to the new cell and
 * the adapter is told to redraw. Outside edit mode touches go to the normal GridView handling.
 */
package com.branotec.ultra.musicvdo.master.customdrag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * A GridView whose cells can be dragged onto each other. startEditMode picks a cell; while the
 * finger moves the cell follows it, and over another cell the listener gets both positions, then
 * the grid redraws from its adapter. Lifting the finger ends edit mode.
 */
public class DynamicGridView extends GridView {

	public interface OnDragListener {
		void onDragStarted(int position);

		void onDragPositionsChanged(int originalPosition, int newPosition);
	}

	private OnDragListener dragListener;
	private boolean editMode;
	private int dragPosition = INVALID_POSITION;
	/**
	 * Finger position at the press or at the last swap; translations are measured from it.
	 */
	private float downX, downY;

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDragListener(OnDragListener listener) {
		dragListener = listener;
	}

	/** Picks the cell at position to be dragged by the finger that is down now. */
	public void startEditMode(int position) {
		editMode = true;
		dragPosition = position;
		if (dragListener != null) {
			dragListener.onDragStarted(position);
		}
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void stopEditMode() {
		editMode = false;
		// The translation is cleared before the position is forgotten, or the cell would stay
		// shifted.
		moveDraggedCell(0, 0);
		dragPosition = INVALID_POSITION;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Recorded even outside edit mode, because startEditMode is called while a press is
			// already under way and the drag must measure from where that press began.
			downX = event.getX();
			downY = event.getY();
		}
		if (!editMode) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// The translation is cleared before hit-testing because pointToPosition uses each
			// child's hit rectangle, which moves with the translation; otherwise the dragged cell
			// could be found under the finger instead of the cell beneath it.
			moveDraggedCell(0, 0);
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			// Over a gap or still over its own cell, the cell just follows the finger: a move from
			// x 100 to x 160 shifts it 60 px right.
			if (position == INVALID_POSITION || position == dragPosition) {
				moveDraggedCell(event.getX() - downX, event.getY() - downY);
			} else {
				int from = dragPosition;
				dragPosition = position;
				// The origin restarts here because after the redraw the dragged item sits in the
				// new cell.
				downX = event.getX();
				downY = event.getY();
				if (dragListener != null) {
					dragListener.onDragPositionsChanged(from, position);
				}
				((BaseAdapter) getAdapter()).notifyDataSetChanged();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopEditMode();
			break;
		default:
			break;
		}
		// In edit mode every event is consumed, so the GridView's own scrolling and item clicks do
		// not run during a drag.
		return true;
	}

	/** Shifts the dragged cell by dx, dy from its place in the grid. */
	private void moveDraggedCell(float dx, float dy) {
		// getChildAt counts from the first visible cell; a cell scrolled off screen or
		// INVALID_POSITION gives an index out of range, getChildAt returns null, and nothing is
		// moved.
		View cell = getChildAt(dragPosition - getFirstVisiblePosition());
		if (cell != null) {
			cell.setTranslationX(dx);
			cell.setTranslationY(dy);
		}
	}
}
