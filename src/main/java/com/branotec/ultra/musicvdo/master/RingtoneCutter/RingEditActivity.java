/*
 * Shows the editor's chosen track and two fields for a start and an end second, and Save hands
 * both to ffmpeg through VideoUtils.runFfmpeg, which seeks to the start and keeps end minus start
 * seconds. On success the track's base name goes into RingtoneInfo.savedName and the activity
 * finishes; on failure it stays open with a Toast so the user can try other seconds.
 */
package com.branotec.ultra.musicvdo.master.RingtoneCutter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branotec.ultra.musicvdo.master.R;
import com.branotec.ultra.musicvdo.master.VideoMakerActivity_rainbow;

import java.io.File;

import unnamed.RingtoneInfo;
import unnamed.VideoUtils;

/**
 * Cuts the track picked in the editor (VideoMakerActivity_rainbow.audioPath) from a start to an
 * end second and saves that part as /sdcard/media/audio/ringtones/name.mp3, where the editor
 * loads it from when it resumes.
 */
public class RingEditActivity extends AppCompatActivity {
	private EditText startText, endText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_edit);
		((TextView) findViewById(R.id.txtTrack)).setText(String.valueOf(VideoMakerActivity_rainbow.audioPath));
		startText = (EditText) findViewById(R.id.etStart);
		endText = (EditText) findViewById(R.id.etEnd);
		((Button) findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveRingtone();
			}
		});
	}

	/**
	 * An empty field, or an end not after the start, shows a Toast and writes nothing. The name
	 * is the track's file name without its extension.
	 */
	private void saveRingtone() {
		String start = startText.getText().toString().trim();
		String end = endText.getText().toString().trim();
		// Both fields are read as whole seconds; for example start 2 with end 2 is rejected, while
		// start 2 with end 5 goes on.
		if (start.isEmpty() || end.isEmpty() || Integer.parseInt(end) <= Integer.parseInt(start)) {
			Toast.makeText(this, "Enter a start and a later end second", Toast.LENGTH_SHORT).show();
			return;
		}
		// The pattern strips only the last dot and what follows it, so "song.v2.mp3" becomes
		// "song.v2", and a name with no dot stays whole.
		String name = new File(VideoMakerActivity_rainbow.audioPath).getName().replaceFirst("\\.[^.]*$", "");
		File folder = new File("/sdcard/media/audio/ringtones");
		folder.mkdirs();
		// With -ss before -i ffmpeg seeks the input first, and -t then keeps length seconds from
		// there: start 2 and end 5 give a 3-second cut, re-encoded as MP3.
		int length = Integer.parseInt(end) - Integer.parseInt(start);
		if (VideoUtils.runFfmpeg("-ss", start, "-i", VideoMakerActivity_rainbow.audioPath, "-t",
				String.valueOf(length), "-c:a", "libmp3lame", new File(folder, name + ".mp3").getPath())) {
			// The name is set only when ffmpeg reports success, so the editor is never pointed at
			// a cut that was not made.
			RingtoneInfo.savedName = name;
			finish();
		} else {
			Toast.makeText(this, "The track could not be cut", Toast.LENGTH_SHORT).show();
		}
	}
}
