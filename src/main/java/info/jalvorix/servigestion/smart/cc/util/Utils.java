package info.jalvorix.servigestion.smart.cc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers shared by the entities and the web service commands.
 */
public class Utils {

	/**
	 * Format of the dates exchanged with the central's web service.
	 */
	public static final String FORMATO_FECHA = "dd/MM/yyyy HH:mm:ss";

	/**
	 * Percentage, 0 to 100, of parte over total; 0 when total is 0.
	 */
	public static double porcentaje(int parte, int total) {
		return total == 0 ? 0 : parte * 100.0 / total;
	}

	public static String dateToString(Date date) {
		return new SimpleDateFormat(FORMATO_FECHA).format(date);
	}

	/**
	 * Null for text that is not a date in FORMATO_FECHA.
	 */
	public static Date parseString(String sDate) {
		try {
			return new SimpleDateFormat(FORMATO_FECHA).parse(sDate);
		} catch (ParseException e) {
			return null;
		}
	}
}
