/*
 * Builds ffmpeg command lines as lists of strings and runs them as a child process through
 * runFfmpeg; the other media calls here all go through it. Frames are written first with saveFrame
 * as numbered JPEGs, and createVideo or createVideoWithAudio then turns that numbered sequence
 * into an H.264 file. Paths are built from the static rootPath and folder names, which the gallery
 * also reads.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Writes the video's frames and runs ffmpeg, which the device has as a program, to make and cut
 * media. Each run waits for ffmpeg to end.
 */
public class VideoUtils {
	/**
	 * Read once when the class loads.
	 */
	public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static String appFolder = "MusicVideoMaker";
	public static String imageFolder = "images";
	public static String videoFolder = "videos";

	/**
	 * Writes bitmap as rootPath/appFolder/imageFolder/image_n.jpg, making the folders as needed.
	 */
	public static void saveFrame(Bitmap bitmap, int n) {
		File folder = new File(rootPath + "/" + appFolder + "/" + imageFolder);
		folder.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, "image_" + n + ".jpg"));
			// JPEG quality 90 on the 0 to 100 scale.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes videoPath from the images image_0, image_1, ... named by imagePattern, each shown
	 * secondsPerImage seconds.
	 */
	public static void createVideo(String imagePattern, int secondsPerImage, String videoPath) {
		createVideoWithAudio(imagePattern, secondsPerImage, 0, null, videoPath);
	}

	/**
	 * As createVideo, with the track at audioPath playing from audioStartSec. The track is padded
	 * with silence where it runs out and cut where the images end.
	 */
	public static void createVideoWithAudio(String imagePattern, int secondsPerImage, int audioStartSec,
			String audioPath, String videoPath) {
		// getParentFile is null for a bare file name, so videoPath must include a folder.
		new File(videoPath).getParentFile().mkdirs();
		// A frame rate of 1/n shows each image for n seconds: with 2 seconds per image, five
		// images give a 10-second video, read starting at image_0.
		ArrayList<String> args = new ArrayList<String>(Arrays.asList("-framerate", "1/" + secondsPerImage,
				"-start_number", "0", "-i", imagePattern));
		if (audioPath != null) {
			// The -map options take video only from the images and audio only from the track;
			// since apad makes the audio endless, -shortest is what ends the output at the last
			// image.
			args.addAll(Arrays.asList("-ss", String.valueOf(audioStartSec), "-i", audioPath,
					"-map", "0:v", "-map", "1:a", "-c:a", "aac", "-af", "apad", "-shortest"));
		}
		// The output path must come last on the command line, after the encoder, pixel format and
		// the 25 fps output rate.
		args.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", "-r", "25", videoPath));
		runFfmpeg(args.toArray(new String[0]));
	}

	/**
	 * Runs ffmpeg with args, overwriting its output, and waits for it. True when it ended well.
	 */
	public static boolean runFfmpeg(String... args) {
		// -y overwrites without asking, -nostdin keeps ffmpeg from reading input, and error-level
		// logging keeps the printed output small.
		ArrayList<String> command = new ArrayList<String>(Arrays.asList("ffmpeg", "-y", "-nostdin",
				"-loglevel", "error"));
		command.addAll(Arrays.asList(args));
		try {
			// Merging stderr into stdout and draining it in the loop below keeps the child from
			// blocking on a full pipe before waitFor.
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			InputStream output = process.getInputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = output.read(buffer)) != -1) {
				System.out.write(buffer, 0, n);
			}
			// Exit code 0 gives true; any other code gives false.
			return process.waitFor() == 0;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the calling thread still sees it, then falls through
			// to false.
			Thread.currentThread().interrupt();
		}
		return false;
	}

	/** Deletes folder with all it holds. */
	public static void deleteFolder(File folder) {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				// Children go first because File.delete does not remove a non-empty folder; for a
				// plain file listFiles is null and the file is simply deleted.
				deleteFolder(file);
			}
		}
		folder.delete();
	}

	/** Makes rootPath/folder exist again. */
	public static void refreshFolder(String folder) {
		new File(rootPath + "/" + folder).mkdirs();
	}
}
