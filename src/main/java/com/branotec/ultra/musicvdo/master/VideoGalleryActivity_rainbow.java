/*
 * Reads the entry names in the folder built from VideoUtils' rootPath, appFolder and videoFolder,
 * and shows each as one plain text row. The list is read once, in onCreate.
 */
package com.branotec.ultra.musicvdo.master;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.VideoUtils;

/**
 * Lists the saved videos, by file name, from the app's video folder.
 */
public class VideoGalleryActivity_rainbow extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_gallery);

		ArrayList<String> names = new ArrayList<String>();
		String[] files = new File(VideoUtils.rootPath + "/" + VideoUtils.appFolder + "/" + VideoUtils.videoFolder).list();
		// File.list returns null when the folder does not exist or cannot be read; the list then
		// stays empty.
		if (files != null) {
			names.addAll(Arrays.asList(files));
		}
		ListView videoList = (ListView) findViewById(R.id.lvVideos);
		videoList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
