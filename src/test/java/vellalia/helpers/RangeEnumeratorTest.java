/*
 * Tests RangeEnumerator on range strings of comma-separated values and a-b spans, where an open
 * span such as 5- runs on without end. next moves on and reports whether there is a value, and get
 * returns that value.
 */
package vellalia.helpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RangeEnumeratorTest {

	/** The next values, at most ten. */
	static String rest(RangeEnumerator en) {
		StringBuffer sb = new StringBuffer();
		// The cap of ten makes open-ended ranges finish.
		for (int i = 0; i < 10 && en.next(); i++)
			sb.append(en.get()).append(' ');
		return sb.toString().trim();
	}

	static String from(String range, int start) {
		RangeEnumerator en = new RangeEnumerator(range);
		en.set(start);
		return rest(en);
	}

	@Test
	public void enumeratesSets() {
		assertEquals("1 2 3 5 8 9 10", rest(new RangeEnumerator("1-3,5,8-10")));
		assertEquals("5 6 7 8 9 10 11 12 13 14", rest(new RangeEnumerator("5-")));
	}

	@Test
	public void endsAtADescendingSetOrABadSeparator() {
		// A descending span such as 5-3 yields nothing, and a ';' separator ends the enumeration
		// after the values before it.
		assertEquals("", rest(new RangeEnumerator("5-3")));
		assertEquals("1", rest(new RangeEnumerator("1,2;3")));
	}

	@Test
	public void setStartsAtAValue() {
		// set(v) starts at v itself when v is listed. A value outside every set, such as 5 in
		// 1-3,7, leaves nothing to enumerate.
		assertEquals("2 3 5 8 9 10", from("1-3,5,8-10", 2));
		assertEquals("", from("1-3,7", 5));
		assertEquals("4 6", from("2,4,6", 4));
		assertEquals("7", from("1-3,7", 7));
		// The substring keeps just the first three values of the open range.
		assertEquals("7 8 9", from("5-", 7).substring(0, 5));
	}

	@Test
	public void setForgetsTheCurrentSet() {
		RangeEnumerator en = new RangeEnumerator("1-3,5-8");
		for (int i = 0; i < 5; i++)
			en.next();
		// After five calls to next the current value is 6, in span 5-8. set(2) restarts from 2
		// without keeping that position.
		en.set(2);
		assertEquals("2 3 5 6 7 8", rest(en));
	}

	@Test
	public void nextRangeSkipsTheRestOfASet() {
		RangeEnumerator en = new RangeEnumerator("1-3,5,8-10");
		en.next();
		// next gave 1. nextRange jumps to the first value of the following set, 5, and the second
		// call lands on 8, so the next values are 9 and 10.
		en.nextRange();
		assertEquals(5, en.get());
		en.nextRange();
		assertEquals("9 10", rest(en));
	}
}
