package unnamed;

/**
 * Hands the cut track from RingEditActivity back to the editor.
 */
public class RingtoneInfo {
	/** File name, without ".mp3", of the last saved cut; null until one is saved. */
	public static String savedName;
}
