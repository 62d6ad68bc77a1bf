/*
 * Binds each Uri in the list to an ImageView that fills its column and is as tall as the grid's
 * width divided by columns, cropping the photo to fill the square. The list is held by reference,
 * so the caller's changes show after notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the photos in the list's current order, one square cell each. The entries are plain file
 * paths; columns is the grid's column count, which sets the cell size.
 */
public class PositionGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Uri> images;
	private int columns;

	public PositionGridAdapter(Context context, ArrayList<Uri> images, int columns) {
		this.context = context;
		this.images = images;
		this.columns = columns;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only an ImageView handed back by the grid is reused; any other view is replaced by a new
		// one.
		ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// Before the first layout the grid's width is 0, so cells fall back to 200 px high; with a
		// 1080 px wide grid and 3 columns each cell is 360 px.
		int size = parent.getWidth() > 0 ? parent.getWidth() / columns : 200;
		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
		cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cell.setImageURI(images.get(position));
		return cell;
	}
}
