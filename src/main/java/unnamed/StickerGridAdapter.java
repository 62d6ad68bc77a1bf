/*
 * Binds each drawable id in the list to an ImageView. The static cell helper also builds the cells
 * of FrameGridAdapter, so both grids share one cell look: full column width, 120 px high, padded,
 * with the image fitted inside.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The sticker grid: one cell per drawable id.
 */
public class StickerGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Integer> stickerIds;

	public StickerGridAdapter(Context context, ArrayList<Integer> stickerIds) {
		this.context = context;
		this.stickerIds = stickerIds;
	}

	/** The grid cell, reused when the grid hands one back. */
	static ImageView cell(Context context, View convertView) {
		// A recycled ImageView already has its layout, padding and scale type, so only the new
		// image is set by the caller.
		if (convertView instanceof ImageView) {
			return (ImageView) convertView;
		}
		ImageView cell = new ImageView(context);
		// The height is a fixed 120 px whatever the grid's width, unlike the square cells of the
		// photo grid.
		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 120));
		cell.setPadding(6, 6, 6, 6);
		cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return cell;
	}

	@Override
	public int getCount() {
		return stickerIds.size();
	}

	@Override
	public Object getItem(int position) {
		return stickerIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView cell = cell(context, convertView);
		cell.setImageResource(stickerIds.get(position));
		return cell;
	}
}
