package com.galtefen.axvdocsearch.core.controllers.implementation.lucene.type.handlers;

import com.galtefen.axvdocsearch.exceptions.FormatIndexValueException;
import com.galtefen.axvdocsearch.exceptions.ParseIndexValueException;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.interfaces.IConfiguration;
import com.galtefen.vdoc.sdk.modules.IPortalModule;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

/**
 * Converts a number to string for indexing in DB and the other way round
 * <p/>
 * 
 * 
 */
public class NumberHandler implements TypeHandler<Number> {

	/* Default number format */
	protected static final String DEFAULT_NUMBER_FORMAT = "00000000000000.00000000";

	/* The pattern used to format numbers */
	protected final String format;

	/* The actual size of the formatted number */
	protected final int formatSize;

	/* The decimal format instance used for parsing/de-parsing numbers */
	protected final DecimalFormat decimalFormat;

	{
		IPortalModule portalModule = Modules.getPortalModule();
		try {

			IConfiguration configuration = portalModule.getConfiguration();

			format = configuration.getStringProperty("axvdocsearch.lucene.index.number.store.format", DEFAULT_NUMBER_FORMAT);
			// With the default pattern of 23 characters, formatSize is 24: a one-letter sign
			// prefix followed by the formatted digits.
			formatSize = format.length() + 1; // +1 to handle the leading sign
												// detection

			// Instantiate a decimal formatter used to format numbers for
			// lucene
			decimalFormat = new DecimalFormat(format);
			// The US symbols force '.' as the decimal separator whatever the server locale, since
			// format and parse both rely on it.
			decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
			// Parsing returns BigDecimal, which parse() casts to, and avoids double rounding on
			// long patterns.
			decimalFormat.setParseBigDecimal(true);
		} finally {
			Modules.releaseModule(portalModule);
		}
	}

	/**
	 * {@inheritDoc}
	 **/
	public String format(Number number) throws FormatIndexValueException {
		// Going through the string form of the number keeps its decimal digits exactly as printed
		// instead of the binary double value.
		String formattedNumber = decimalFormat.format(new BigDecimal(String.valueOf(number)));
		if (formattedNumber.startsWith("-")) {
			// Negative values get prefix 'n' and nine's-complemented digits. Because 'n' sorts
			// before 'p', and a larger magnitude gives smaller digits, string order matches
			// numeric order: -2 → n99999999999997d99999999 sorts before -1 →
			// n99999999999998d99999999.
			formattedNumber = invertNegativeDouble("n".concat(formattedNumber.substring(1)));
		} else {
			formattedNumber = "p".concat(formattedNumber);
		}
		// The decimal point is replaced by 'd'; parse() reverses this before parsing.
		formattedNumber = formattedNumber.replaceAll("\\.", "d");

		// Values whose integer part exceeds the pattern's fixed width produce a longer string and
		// are rejected rather than silently breaking sort order.
		if (formattedNumber.length() > formatSize) {
			throw new FormatIndexValueException(String.format("Indexing number '%1$s' is too big for the current pattern %2$s ",
					decimalFormat.format(number), format));
		}

		return formattedNumber;
	}

	/**
	 * {@inheritDoc}
	 **/
	public Number parse(String formattedNumber) throws ParseIndexValueException {
		BigDecimal value = null;

		// Null or blank input returns null instead of a number.
		if (formattedNumber != null && !"".equals(formattedNumber.trim())) {
			char prefix = formattedNumber.charAt(0);
			// Only strings produced by format() are accepted; anything else signals an index
			// written with another format.
			if (prefix != 'p' && prefix != 'n') {
				throw new ParseIndexValueException("Invalid index format (try a full indexing to solve it) ");
			}
			String subStr = formattedNumber.substring(1);
			subStr = subStr.replaceAll("d", "\\.");
			// The complement is undone before parsing, and the sign is reapplied afterward by
			// subtracting from zero.
			if (prefix == 'n') {
				subStr = invertNegativeDouble(subStr);
			}

			try {
				value = (BigDecimal) decimalFormat.parse(subStr);
			} catch (ParseException pex) {
				throw new ParseIndexValueException("Index can't be parsed (try a full indexing to solve it) ", pex);
			}

			if (prefix == 'n') {
				value = BigDecimal.ZERO.subtract(value);
			}
		}

		return value;
	}

	/**
	 * Invert a negative double. eg: 12345678900001.22222301 becomes
	 * 87654321099998.77777698
	 * 
	 * @param negDbl
	 *            the negative double
	 * @return the inverted negative double.
	 */
	protected String invertNegativeDouble(String negDbl) {

		StringBuilder value = new StringBuilder();

		for (int i = 0; i < negDbl.length(); i++) {
			char digit = negDbl.charAt(i);
			if (digit >= '0' && digit <= '9') {
				// Each digit d becomes 9-d; all other characters, including the prefix and
				// separators, are kept as-is, so applying this twice restores the input.
				value.append((char) ('9' - digit + '0'));
			} else {
				value.append(digit);
			}
		}

		return value.toString();
	}

}
