package com.branotec.ultra.musicvdo.master;

/**
 * App-wide switches.
 */
public class Const {
	/** When true the editor loads and shows the full-screen ad on opening. */
	public static boolean adsEnabled = true;
}
