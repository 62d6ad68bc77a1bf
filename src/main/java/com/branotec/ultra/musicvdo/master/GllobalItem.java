package com.branotec.ultra.musicvdo.master;

/**
 * State that outlives one slideshow run.
 */
public class GllobalItem {
	/** The photo the slideshow shows now; a new run resumes here. */
	public static int currentIndex;
}
