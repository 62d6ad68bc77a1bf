/*
 * Shows each FrameItem's thumbnail resource in a cell built by StickerGridAdapter.cell; the item's
 * other image is not read here, and positions double as item ids.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The frame and filter grids: one cell per item, showing its thumbnail.
 */
public class FrameGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FrameItem> items;

	public FrameGridAdapter(Context context, ArrayList<FrameItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Sharing the builder gives this grid the same cell size, padding and scaling as the
		// sticker grid.
		ImageView cell = StickerGridAdapter.cell(context, convertView);
		cell.setImageResource(items.get(position).getThumbnailRes());
		return cell;
	}
}
