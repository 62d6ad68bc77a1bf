/*
 * Checks the two bit-sliced networks, KeccakPermutation and PermutationRound, which read and
 * rewrite the long fields of a KeccakState. States are filled by reflection from a seeded Random,
 * so one seed gives two equal states: one is run and the other kept as before. The first two tests
 * check the closing relations and that some words change. The last one mixes two states bit by bit
 * under a mask to show that every bit position is computed apart from the others.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Test;

/** The two bit-sliced networks, run on states with set words. */
public class PermutationTest {

	private static KeccakState randomState(long seed) throws IllegalAccessException {
		Random random = new Random(seed);
		KeccakState state = new KeccakState();
		for (Field field : KeccakState.class.getDeclaredFields()) {
			// Every declared field must be a non-final long that this package can reach, or
			// setLong throws.
			field.setLong(state, random.nextLong());
		}
		return state;
	}

	@Test
	public void keccakPermutationRewritesTheXAndLaneWordsOfItsState() throws Exception {
		KeccakState state = randomState(1);
		KeccakState before = randomState(1);

		// Both arrays are null; only the state is checked.
		new KeccakPermutation(state).permute(null, null);

		// The comments on the closing x statements: x123 and x125 end as x39 & ~x31, x118 and
		// x48 as x39 & x31, x91 as x31 ^ x39.
		assertEquals(state.x39 & ~state.x31, state.x123);
		assertEquals(state.x39 & ~state.x31, state.x125);
		assertEquals(state.x39 & state.x31, state.x118);
		assertEquals(state.x39 & state.x31, state.x48);
		assertEquals(state.x31 ^ state.x39, state.x91);
		// The last four lane statements.
		assertEquals(state.lane154 ^ (state.lane43 | (state.lane94 ^ (state.lane28 & ~state.lane31))), state.lane103);
		// Guards against a network that leaves these words alone; random 64-bit words rarely match
		// by chance.
		assertNotEquals(before.x149, state.x149);
		assertNotEquals(before.lane1, state.lane1);
	}

	@Test
	public void permutationRoundRewritesTheWWordsOfItsState() throws Exception {
		KeccakState state = randomState(2);
		KeccakState before = randomState(2);

		new PermutationRound(state).permute(null, null);

		// The closing statements: w57 = w0 ^ (w16 & w0), w98 = w0 ^ w32,
		// w133 = w43 ^ ((w98 ^ w16) & w8).
		assertEquals(state.w0 ^ (state.w16 & state.w0), state.w57);
		assertEquals(state.w0 ^ state.w32, state.w98);
		assertEquals(state.w43 ^ ((state.w98 ^ state.w16) & state.w8), state.w133);
		assertNotEquals(before.w30, state.w30);
		assertNotEquals(before.w26, state.w26);
	}

	@Test
	public void everyBitPositionIsComputedOnItsOwn() throws Exception {
		// Picks which bits come from a. The low byte 0x33 is 00110011, so bits 0, 1, 4 and 5 of
		// each word come from a and the rest from b.
		long mask = 0x00ff00ff0f0f3333L;
		for (int network = 0; network < 2; network++) {
			KeccakState a = randomState(3);
			KeccakState b = randomState(4);
			KeccakState mixed = new KeccakState();
			for (Field field : KeccakState.class.getDeclaredFields()) {
				field.setLong(mixed, (field.getLong(a) & mask) | (field.getLong(b) & ~mask));
			}
			for (KeccakState state : new KeccakState[] { a, b, mixed }) {
				(network == 0 ? new KeccakPermutation(state) : (Permutation) new PermutationRound(state))
						.permute(new byte[0], new byte[0]);
			}
			for (Field field : KeccakState.class.getDeclaredFields()) {
				// If no statement moves bits between positions, mixed's output equals a's output
				// on the mask bits and b's elsewhere. The field name labels any failure.
				assertEquals(field.getName(), (field.getLong(a) & mask) | (field.getLong(b) & ~mask),
						field.getLong(mixed));
			}
		}
	}
}
