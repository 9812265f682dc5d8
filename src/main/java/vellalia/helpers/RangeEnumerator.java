package vellalia.helpers;

/**
 * Enumerates integers expressed in a range syntax.
 * The range syntax conforms to the following grammar:
 * 
 * <pre>
 * range			: set ( ',' set)*
 * set				: integer ('-' integer)?
 * </pre>
 * 
 * where an integer is a positive decimal integer number.
 * The last set may also be written as <code>integer '-'</code>,
 * which makes it open-ended.
 * The sets in a range specification
 * must be in an ascending order.
 * 
 * 
 */

public class RangeEnumerator {

	/**
	 * NONE marks a single-number set, INFINITY an open-ended one; any positive limit is the
	 * inclusive upper bound of the current set.
	 */
	public final static int NONE = 0;
	public final static int INFINITY = -1;

	int value;
	int limit = NONE;
	int pos;
	String range;

	public RangeEnumerator(String range) {
		this.range = range;
	}

	/** @returns			false if the range has been exhausted. */
	public synchronized boolean next() {
		// A negative value means exhausted until set() resets. Example: "1-3,5,8-" yields 1, 2, 3,
		// 5, 8, 9, ...
		if (value < 0)
			return false;
		// A NONE limit of 0 never passes here, since values are positive, so a single number moves
		// straight on to the next set.
		if ((limit == INFINITY) || (value < limit)) {
			value++;
			return true;
		} else {
			limit = NONE;
			int first, second;
			try {
				// Zero, a missing number or an unknown separator ends the enumeration.
				if ((first = readNextInt()) > 0) {
					value = first;
					if (pos >= range.length())
						return true;
					char ch = range.charAt(pos++);
					if (ch == '-') {
						if (pos >= range.length()) {
							limit = INFINITY;
							return true;
						}
						second = readNextInt();
						limit = second;
						// Skips the comma after the upper bound.
						pos++;
						// A descending set such as "5-3" ends the enumeration.
						if (second >= first)
							return true;
						else
							value = -1;
					} else if (ch == ',') {
						limit = NONE;
						return true;
					}
				}
			} catch (Exception e) {
			}
			value = -1;
			return false;
		}
	}

	public synchronized boolean nextRange() {
		// Jumping to the upper bound makes next() parse the following set.
		if (limit != NONE && limit != INFINITY)
			value = limit;
		return next();
	}

	int readNextInt() {
		int start = pos;
		while ((pos < range.length()) && (range.charAt(pos) >= '0') && (range.charAt(pos) <= '9'))
			pos++;
		if (pos > start)
			return Integer.parseInt(range.substring(start, pos));
		else
			throw new RuntimeException();
	}

	public synchronized int get() {
		return value;
	}

	public synchronized int limit() {
		return limit;
	}

	/**
	 * Steps value by value until newValue is reached or lies in the current set, then stops one
	 * below it so next() returns newValue; a single-number set is read again instead. With
	 * "1-3,7", set(2) makes next() give 2 and set(7) gives 7; set(5) falls between sets and
	 * exhausts the range.
	 */
	public synchronized void set(int newValue) {
		value = 0;
		pos = 0;
		limit = NONE;
		int start;
		do {
			start = pos;
			next();
			if (value < 0)
				return; // walked through the set.
			if (newValue < value) {
				value = -1;
				return; // constraint exceeded.
			}
		} while (newValue != value && limit != INFINITY && newValue > limit);
		if (limit == NONE) {
			pos = start;
			value = 0;
		} else
			value = newValue - 1;
	}

	public String toString() {
		return range;
	}

	public static void main(String[] args) throws Exception {
		RangeEnumerator en = new RangeEnumerator(args[0]);
		if (args.length > 1)
			en.set(Integer.parseInt(args[1]));
		while (en.next())
			System.out.println("Next: " + en.get());
	}
}
