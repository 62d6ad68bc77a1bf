/*
 * Declares one call taking an input and an output byte array.
 */
package unnamed;

/**
 * A fixed network over a shared state, run once per call.
 */
interface Permutation {
	void permute(byte[] input, byte[] output);
}
