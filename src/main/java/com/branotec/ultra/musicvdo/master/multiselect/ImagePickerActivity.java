/*
 * Queries the media store once for each image's DATA column and keeps those path strings, parsed
 * as Uris, as the grid's items. A tap toggles the photo in the static selectedImages list, and
 * showSelection redraws the grid so picked cells are dimmed and updates the count on Next. Next
 * passes nothing in its Intent: it only opens the editor when the static list is non-empty, and
 * the list keeps its contents when this screen is left.
 */
package com.branotec.ultra.musicvdo.master.multiselect;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.branotec.ultra.musicvdo.master.R;
import com.branotec.ultra.musicvdo.master.VideoMakerActivity_rainbow;

import java.util.ArrayList;

import unnamed.PositionGridAdapter;

/**
 * The launcher: lists the device's photos in a grid. A tap picks a photo or takes it out again;
 * Next opens the editor with the picked photos in tap order.
 */
public class ImagePickerActivity extends AppCompatActivity {
	/** The picked photos as plain file paths, in tap order. The editor works on this list. */
	public static ArrayList<Uri> selectedImages = new ArrayList<Uri>();

	private ArrayList<Uri> deviceImages = new ArrayList<Uri>();
	private PositionGridAdapter imageAdapter;
	private Button nextButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_picker);

		// Only the file path column is asked for, with no filter and no sort order, so the grid
		// shows rows in the order the media store returns them.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				deviceImages.add(Uri.parse(cursor.getString(0)));
			}
			cursor.close();
		}

		// The subclass reuses the square photo cell and sets its alpha on every bind, since a
		// recycled cell would otherwise keep the dimming of the photo it last showed.
		imageAdapter = new PositionGridAdapter(this, deviceImages, 3) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View cell = super.getView(position, convertView, parent);
				// contains compares Uris by equality; a picked photo is drawn at 0.4 alpha, any
				// other at full opacity.
				cell.setAlpha(selectedImages.contains(deviceImages.get(position)) ? 0.4f : 1f);
				return cell;
			}
		};
		GridView imageGrid = (GridView) findViewById(R.id.gridImages);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int i, long l) {
				Uri image = deviceImages.get(i);
				// remove returns false when the photo was not picked, so the first tap adds it and
				// a second tap takes it out; through this path each photo is in the list at most
				// once.
				if (!selectedImages.remove(image)) {
					selectedImages.add(image);
				}
				showSelection();
			}
		});

		nextButton = (Button) findViewById(R.id.btnNext);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (selectedImages.isEmpty()) {
					Toast.makeText(ImagePickerActivity.this, "Pick at least one photo", Toast.LENGTH_SHORT).show();
				} else {
					startActivity(new Intent(ImagePickerActivity.this, VideoMakerActivity_rainbow.class));
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redrawn on resume because the static list may have changed while another screen was in
		// front.
		showSelection();
	}

	/** Dims the picked photos and counts them on Next. */
	private void showSelection() {
		imageAdapter.notifyDataSetChanged();
		nextButton.setText("Next (" + selectedImages.size() + ")");
	}
}
