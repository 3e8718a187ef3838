package qualador.crowdsource.util;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class AppConfigTest {

	@Test
	public void sequenceSkipsZeroWhereItWrapsPast() throws Exception {
		// The sequence starts from the clock; set it just below zero.
		Field sequence = AppConfig.class.getDeclaredField("sequence");
		sequence.setAccessible(true);
		// The receiver is null because sequence is static. Starting at -3, the next calls cross
		// zero.
		sequence.set(null, -3);
		int[] ids = {AppConfig.nextSequence(), AppConfig.nextSequence(), AppConfig.nextSequence()};
		// The expected list pins the stepping across zero, and no id is 0.
		assertEquals("[-2, 1, 3]", java.util.Arrays.toString(ids));
	}
}
