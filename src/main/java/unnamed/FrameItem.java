/*
 * An immutable pair of drawable resource ids, set once in the constructor and read through the two
 * getters.
 */
package unnamed;

/**
 * One entry of the frame or filter grid: the thumbnail the grid shows and the image laid over
 * the photo.
 */
public class FrameItem {
	private int thumbnailRes;
	private int imageRes;

	public FrameItem(int thumbnailRes, int imageRes) {
		this.thumbnailRes = thumbnailRes;
		this.imageRes = imageRes;
	}

	public int getThumbnailRes() {
		return thumbnailRes;
	}

	public int getImageRes() {
		return imageRes;
	}
}
