/*
 * Small working replacement for the sticker widget library, which no registry serves. A sticker
 * is a frame around its content with a border as its control items. Touching it reports
 * onStickerTouched to the listener, moving the finger drags it about its parent, and a tap
 * without a drag is a click.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class StickerView extends FrameLayout {

	public interface ControlListener {
		void onStickerTouched();
	}

	private static final int BORDER = 4;
	private ControlListener controlListener;
	private float downX, downY;
	private boolean dragged;

	public StickerView(Context context, ControlListener controlListener) {
		super(context);
		this.controlListener = controlListener;
		setLayoutParams(new FrameLayout.LayoutParams(200, 200));
		setPadding(BORDER, BORDER, BORDER, BORDER);
		addView(getMainView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		setControlItemsHidden(false);
	}

	/** The content the sticker shows inside its border. */
	protected abstract View getMainView();

	/** Hides or shows the border around the sticker. */
	public void setControlItemsHidden(boolean hidden) {
		setBackgroundColor(hidden ? Color.TRANSPARENT : Color.WHITE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			dragged = false;
			if (controlListener != null) {
				controlListener.onStickerTouched();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX;
			float dy = event.getRawY() - downY;
			if (dragged || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragged = true;
				setX(getX() + dx);
				setY(getY() + dy);
				downX = event.getRawX();
				downY = event.getRawY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				performClick();
			}
			break;
		default:
			break;
		}
		return true;
	}
}
