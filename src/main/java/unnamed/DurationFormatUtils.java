/*
 * Formats a millisecond duration as a signed compact string, such as +1d1h1m1s1ms, into one shared
 * char buffer and prints it to a PrintWriter. printTime, printTimeSince and printTimeWithPadding
 * all go through formatTimeIntoBuffer while holding sBufferLock. appendTimeUnit writes each unit's
 * digits and letter, and getTimeUnitLength measures the same fields so that a nonzero pad can
 * right-align the text with leading spaces.
 */
package unnamed;

import java.io.PrintWriter;

public final class DurationFormatUtils {

	public static final Object sBufferLock = new Object();
	/**
	 * Shared by every caller and grown to pad when pad exceeds its length, so anything that writes
	 * it must hold sBufferLock.
	 */
	public static char[] sBuffer = new char[24];

	/**
	 * Print the time elapsed between <var>now</var> and <var>time</var>.
	 * If the <var>time</var> is zero, -- is printed.
	 */
	public static void printTimeSince(long time, long now, PrintWriter pw) {
		if (time == 0) {
			pw.print("--");
			return;
		}

		// The sign follows time minus now, so a time earlier than now prints with '-'.
		printTimeWithPadding(time - now, pw, 0);
	}

	public static void printTimeWithPadding(long time, PrintWriter pw, int pad) {
		synchronized (DurationFormatUtils.sBufferLock) {
			final int len = formatTimeIntoBuffer(time, pad);
			// The String is copied out while the lock is still held, before another thread can
			// overwrite the buffer.
			pw.print(new String(DurationFormatUtils.sBuffer, 0, len));
		}
	}

	/**
	 * Put time duration denoted by variable <var>time</var> into buffer and return its length.
	 */
	public static int formatTimeIntoBuffer(long time, int pad) {
		if (DurationFormatUtils.sBuffer.length < pad) {
			DurationFormatUtils.sBuffer = new char[pad];
		}

		char[] buffer = DurationFormatUtils.sBuffer;
		// With pad 0 this yields "0"; with pad 3 it fills two spaces and yields "  0".
		if (time == 0) {
			int index = pad - 1;
			while (index > 0) {
				buffer[--index] = ' ';
			}
			buffer[Math.max(pad - 1, 0)] = '0';
			return Math.max(pad, 1);
		} else {
			final char sign;
			if (time > 0) {
				sign = '+';
			} else {
				time = -time;
				sign = '-';
			}

			int millis = (int) (time % 1000);
			// Worked example: 90061001 ms splits into 1 day, 1 hour, 1 minute, 1 second and 1 ms,
			// and prints as "+1d1h1m1s1ms".
			int seconds = (int) (Math.floor(time / 1000));

			int days = 0;
			int hours = 0;
			int minutes = 0;
			if (seconds >= 86400) {
				days = seconds / 86400;
				seconds -= 86400 * days;
			}

			if (seconds >= 3600) {
				hours = seconds / 3600;
				seconds -= hours * 3600;
			}

			if (seconds >= 60) {
				minutes = seconds / 60;
				seconds -= minutes * 60;
			}

			int index = 0;
			// With padding, the width of every field is summed first, so that pad minus that width
			// leading spaces can be written before the sign.
			if (pad != 0) {
				final int sl1 = getTimeUnitLength(days, 1, false, index);
				index += sl1;

				final int sl2 = getTimeUnitLength(hours, 1, sl1 > 0, 2);
				index += sl2;

				final int sl3 = getTimeUnitLength(minutes, 1, index > 0, 2);
				index += sl3;

				final int sl4 = getTimeUnitLength(seconds, 1, index > 0, 2);
				index += sl4;

				final int sl5 = getTimeUnitLength(millis, 2, true, index > 0 ? 3 : 0) + 1;
				index += sl5;

				for (int i = index; i < pad; i++) {
					buffer[i - index] = ' ';
				}
				// continue right after the leading spaces
				index = pad > index ? pad - index : 0;
			}

			buffer[index++] = (char) sign;

			final boolean end = pad != 0;
			final int sl1 = appendTimeUnit(buffer, days, 'd', index, false, 0);

			// Once an earlier unit has been written, acceptZero becomes true, so a zero unit in
			// the middle still prints, as in +1h0m5s0ms.
			final int sl2 = appendTimeUnit(buffer, hours, 'h', sl1, sl1 != index, end ? 2 : 0);

			final int sl3 = appendTimeUnit(buffer, minutes, 'm', sl2, sl2 != index, end ? 2 : 0);

			final int sl4 = appendTimeUnit(buffer, seconds, 's', sl3, sl3 != index, end ? 2 : 0);

			final int pd = end && sl4 != index ? 3 : 0;

			// Milliseconds are always written, and the trailing 's' turns the 'm' into "ms".
			final int sl5 = appendTimeUnit(buffer, millis, 'm', sl4, true, pd);
			buffer[sl5] = 's';
			return sl5 + 1;
		}
	}

	public static int appendTimeUnit(char[] buffer, int unit, char unitChar, int pos,
	                                  boolean acceptZero, int acceptDigits) {
		int value;
		boolean zeroAccepted = acceptZero;
		// A unit is skipped when it is zero and zeros are not accepted. acceptDigits forces
		// leading zeros, so 5 with acceptDigits 3 becomes "005".
		if (zeroAccepted || unit > 0) {
			final int startPos = pos;
			if ((zeroAccepted && acceptDigits >= 3) || unit > 99) {
				final int i = unit / 100;
				buffer[pos++] = (char) (i + 48);
				unit -= i * 100;
			}

			// The startPos check forces a tens digit after a hundreds digit, so 105 prints as
			// "105" and not "15".
			if ((zeroAccepted && acceptDigits >= 2) || unit > 9 || startPos != pos) {
				final int i2 = unit / 10;
				buffer[pos++] = (char) (i2 + 48);
				unit -= i2 * 10;
			}

			value = unit + 48;
			buffer[pos++] = (char) value;
			buffer[pos++] = unitChar;
		}
		return pos;
	}

	public static int getTimeUnitLength(int unit, int previousOffset, boolean acceptZero, int acceptDigits) {
		int value;
		// Returns previousOffset plus the digit count appendTimeUnit would write, or 0 when that
		// unit would be omitted.
		if (unit <= 99 && (!acceptZero || acceptDigits < 3)) {
			if (unit <= 9 && (!acceptZero || acceptDigits < 2)) {
				if (acceptZero || unit > 0) {
					value = previousOffset + 1;
				} else {
					return 0;
				}
			} else {
				value = previousOffset + 2;
			}
		} else {
			value = previousOffset + 3;
		}
		return value;
	}

	public static void printTime(long time, PrintWriter pw) {
		printTimeWithPadding(time, pw, 0);
	}
}
