/*
 * Small working replacement for the sticker widget library's image sticker: a StickerView whose
 * content is an image.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class StickerImageView extends StickerView {
	private ImageView image;

	public StickerImageView(Context context, StickerView.ControlListener controlListener) {
		super(context, controlListener);
	}

	@Override
	protected View getMainView() {
		if (image == null) {
			image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		return image;
	}

	public void setImageResource(int resId) {
		image.setImageResource(resId);
	}
}
