/*
 * Pins StringFormater's rules with worked values. It covers number masks with a dot for thousands
 * and a comma for decimals, and date formats with shortFormat's choice between time only and day
 * plus time. It also covers padding and cutting to a width, splitting and wrapping lines, EBCDIC
 * zoned numbers and reading decimal text. It runs as plain JUnit, without Robolectric.
 */
package info.jalvorix.servigestion.smart.cc.util.text;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * The formatting rules the screens rest on.
 */
public class StringFormaterTest {

	@Test
	public void numberMasksUseTheSpanishSeparatorsAndClampToTheMask() {
		assertEquals("1.234", StringFormater.format(1234, "##,###"));
		assertEquals("1,50", StringFormater.format(1.5, "#.##"));
		// A value wider than the mask is clamped to the mask's largest value: 123456 into ###
		// gives 999, and -5000 into ###.## gives -99,99.
		assertEquals("999", StringFormater.format(123456, "###"));
		assertEquals("-99,99", StringFormater.format(-5000.0, "###.##"));
		// A String with a decimal comma is read, then written with the mask's two decimals.
		assertEquals("12,50", StringFormater.format("12,5", "##.##"));
	}

	@Test
	public void datesAndTheLastDayRuleOfShortFormat() {
		Calendar c = Calendar.getInstance();
		// Calendar's months start at 0, so DECEMBER prints as 12. Milliseconds are left as they
		// were, which the minute format hides.
		c.set(2026, Calendar.DECEMBER, 17, 9, 5, 0);
		assertEquals("17/12/2026 09:05", StringFormater.format(c.getTime(), "dd/MM/yyyy HH:mm"));
		// A null date formats to an empty string, not an exception.
		assertEquals("", StringFormater.format((Date) null, "HH:mm"));

		long now = System.currentTimeMillis();
		// 2 * 24 * 3600 * 1000 = 172,800,000 still fits in an int, so the product does not
		// overflow before it is subtracted from the long.
		Date anHourAgo = new Date(now - 3600 * 1000);
		Date twoDaysAgo = new Date(now - 2 * 24 * 3600 * 1000);
		Date tomorrow = new Date(now + 24 * 3600 * 1000);
		// The expected rule is that a moment of today shows only HH:mm, while other days, past or
		// future, also show day and month.
		assertEquals(StringFormater.format(anHourAgo, "HH:mm"), StringFormater.shortFormat(anHourAgo));
		assertEquals(StringFormater.format(twoDaysAgo, "dd/MM HH:mm"), StringFormater.shortFormat(twoDaysAgo));
		assertEquals(StringFormater.format(tomorrow, "dd/MM HH:mm"), StringFormater.shortFormat(tomorrow));
	}

	@Test
	public void alignmentPadsAndCutsAtABlank() {
		assertEquals("abc  ", StringFormater.alignLeft("abc", 5));
		// Centring 3 characters in 10 leaves 7 blanks: 3 go before and 4 after.
		assertEquals("   abc    ", StringFormater.alignCenter("abc", 10));
		assertEquals("  abc", StringFormater.alignRight("abc", 5));
		// Text longer than the width is cut at a blank: "hola mundo" in 6 keeps "hola" and pads to
		// 6. Aligned right in 4, it keeps the last four characters.
		assertEquals("hola  ", StringFormater.alignLeft("hola mundo", 6));
		assertEquals("undo", StringFormater.alignRight("hola mundo", 4));
		// Only the trimmed text is compared, so the padding under the false flag is not pinned.
		assertEquals("abc", StringFormater.align("abc", 10, StringFormater.nCENTER_ALIGN, false).trim());
		// null counts as empty text and gives all blanks.
		assertEquals("     ", StringFormater.alignLeft(null, 5));
	}

	@Test
	public void linesAreSplitAtBreaksAndWrappedAtBlanks() {
		// \r\n, \n and \r each count as one break.
		assertEquals(Arrays.asList("a", "b", "c", "d"), StringFormater.splitLines("a\r\nb\nc\rd"));
		// A second argument caps the line count; the rest stays in the last line, breaks included.
		assertEquals(Arrays.asList("a", "b\nc"), StringFormater.splitLines("a\nb\nc", 2));
		// With a width as well, lines are wrapped at blanks to at most 5 characters each.
		assertEquals(Arrays.asList("abc", "def", "ghi"), StringFormater.splitLines("abc def ghi", 3, 5));
		// "cdefghi" has no blank, so it is cut hard at 5, and "hi" starts the next line.
		assertEquals(Arrays.asList("ab", "cdefg", "hi"), StringFormater.splitLines("ab\ncdefghi", 5, 5));
		assertEquals(Arrays.asList("abc", "def"), StringFormater.splitLines("abc def ghi", 2, 5)); // at most 2 lines

		assertEquals(Arrays.asList("uno", "dos", "tres"), StringFormater.wrapLine("uno dos tres", 5));
		// A hyphen is also a break point, and it starts the next line.
		assertEquals(Arrays.asList("abc", "-def"), StringFormater.wrapLine("abc-def", 5));
		// Text with markup comes back as one line whatever the width.
		assertEquals(Arrays.asList("<b>no se corta</b>"), StringFormater.wrapLine("<b>no se corta</b>", 4));
	}

	@Test
	public void ebcdicFieldsImplyTheDecimalsAndSignTheLastDigit() {
		// Decimals are implied: 12.5 with 2 decimals in 5 digits becomes 01250, with no separator
		// written.
		assertEquals("01250", StringFormater.formatEBCDIC(12.5, 5, 2));
		// A negative value is marked on its last digit with the zoned-decimal negative zone: 0
		// becomes '}' and 7 becomes 'P'.
		assertEquals("0125}", StringFormater.formatEBCDIC(-12.5, 5, 2));
		assertEquals("0004P", StringFormater.formatEBCDIC(-47, 5, 0));
		// A value too wide for 5 digits is clamped to all nines.
		assertEquals("99999", StringFormater.formatEBCDIC(123456, 5, 0));
	}

	@Test
	public void textIsReadWithSpanishOrPlainSeparators() {
		// When a comma is present it is the decimal mark, so "1.234,5" is 1234.5. Without one,
		// "1.234" reads its dot as a decimal point and gives 1.234.
		assertEquals(1234.5, StringFormater.parseStringToDouble("1.234,5"), 0);
		assertEquals(12.5, StringFormater.parseStringToDouble("12,5"), 0);
		assertEquals(1.234, StringFormater.parseStringToDouble("1.234"), 0);
		// Text that cannot be read as a number gives 0, not an exception.
		assertEquals(0, StringFormater.parseStringToDouble("doce"), 0);
	}
}
