package info.jalvorix.servigestion.smart.cc.util.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringFormater {
	/**
	 * 86,400,000 ms. The product still fits in an int, so it does not overflow before widening to
	 * long.
	 */
	private static final long DAY_MILLISECONDS = 1000 * 60 * 60 * 24;
	/**
	 * Locale lowercases the language and uppercases the country, so this is Spanish for Spain. Its
	 * symbols use ',' as decimal separator and '.' for grouping, which formatEBCDIC relies on.
	 */
	public static final Locale DEFAULT_LOCALE = new Locale("ES", "es");
	public static final int nLEFT_ALIGN = 0;
	public static final int nCENTER_ALIGN = 1;
	public static final int nRIGHT_ALIGN = 2;
    /**
     * Indexed by the last digit, 0 to 9, of a negative formatEBCDIC result; that digit is replaced
     * by the character at its position.
     */
    public static final String cNEG_SUFFIX = "}JKLMNOPQR";

	/**
	 * Two-character breaks come first, so "\r\n" and "\n\r" count as one break and leave no empty
	 * line between.
	 */
	private static final Pattern pattern = Pattern.compile("\n\r|\r\n|\n|\r");

    /**
     * With a positive limit Pattern.split keeps trailing empty strings, so "a\n" gives ["a", ""].
     */
    public static List<String> splitLines(Object texto) {
        return splitLines(texto, Integer.MAX_VALUE);
    }

	/**
	 * Splits into at most lines pieces. If maxWidth is positive, every trimmed line of maxWidth or
	 * more characters is cut at the last blank inside each window, and that blank is dropped; with
	 * no blank the cut falls at maxWidth. "abc def ghi" at width 5 gives "abc", "def", "ghi".
	 */
	public static List<String> splitLines(Object texto, int lines, int maxWidth) {
        List<String> result = Arrays.asList(split(texto.toString(), lines, pattern));
        if (maxWidth > 0) {
            List<String> lista = new ArrayList<>();
            Iterator it = result.iterator();
            while (lista.size() < lines && it.hasNext()){
                String line = it.next().toString().trim();
                if (line.length() < maxWidth){
                    lista.add(line);
                } else {
                    int in = 0;
                    while (lista.size() < lines && in < line.length()) {
                        int fin = in + maxWidth;
                        // Only a remainder strictly shorter than the window is taken whole, so "ab
                        // cd" at width 5 still splits into "ab" and "cd".
                        if (fin > line.length()) {
                            lista.add(line.substring(in));
                            in = fin;
                        } else {
                            // pos is relative to the window. A window starting with a blank adds
                            // an empty entry and advances one character.
                            int pos = line.substring(in, fin).lastIndexOf(" ");
                            lista.add(line.substring(in, in + ((pos != -1) ? pos : maxWidth)));
                            in += (pos > -1) ? pos + 1 : maxWidth;
                        }
                    }
                }
                result = lista;
            }
        }
        return result;
    }


	/**
	 * The last piece holds the unsplit rest. A limit of zero or less splits fully, and zero also
	 * drops trailing empty lines.
	 */
	public static List<String> splitLines(Object texto, int lines) {
		return Arrays.asList(split(texto.toString(), lines, pattern));
	}

	public static String[] split(String s, int limit, Pattern pattern) {
		return pattern.split(s, limit);
	}

	/**
	 * Returns a string representation of this <code>Date</code> object in the
	 * format of DateFormat.
	 * 
	 * @param date
	 *            a <code>date</code> to be converted to string.
	 * @param datePattern
	 *            a <code>String</code> containing date formatting patterns
	 * @return a String representation of date in the given format.
	 */
	public static String format(Date date, String datePattern) {
		String dateString = "";

		// A null date gives "". A new SimpleDateFormat in the default locale is built on each
		// call.
		if (date != null) {
			SimpleDateFormat df = new SimpleDateFormat(datePattern);
			StringBuffer dateBuffer = new StringBuffer(datePattern.length());
			dateBuffer = df.format(date, dateBuffer, new FieldPosition(0));
			dateString = dateBuffer.toString();
		}

		return dateString;
	}

	/**
	 * Returns only the time if the date is within the last day, otherwise
	 * day/month and time.
	 * 
	 * @param date
	 *            a <code>date</code> to be converted to string.
	 * @return a String representation of date in the given format.
	 */
	public static String shortFormat(Date date) {
		String dateString = "";

		if (date != null) {
			// "Last day" means the 24 hours before now, not the calendar day: at 10:00, 23:00 of
			// the day before still shows as "23:00". Future dates show day and month.
			long diferencia = Calendar.getInstance().getTimeInMillis() - date.getTime();
			if(diferencia>=0 && diferencia<=DAY_MILLISECONDS){
				dateString=format(date,"HH:mm");
			}else{
				dateString=format(date,"dd/MM HH:mm");
			}
		}

		return dateString;
	}

	/**
	 * Justifica a la izquiera
	 * 
	 * @param texto
	 *            a <code>String</code> containing little text
	 * @param ancho
	 *            la anchura a la que se alinea justificando rellenando con
	 *            espacios
	 * @return a String containing text justified
	 */
	public static String alignLeft(String texto, int ancho) {
		return align(texto, ancho, nLEFT_ALIGN, true);
	}

	/**
	 * Justifica en el centro
	 * 
	 * @param texto
	 *            a <code>String</code> containing little text
	 * @param ancho
	 *            la anchura a la que se alinea justificando rellenando con
	 *            espacios
	 * @return a String containing text justified
	 */
	public static String alignCenter(String texto, int ancho) {
		return align(texto, ancho, nCENTER_ALIGN, true);
	}

	/**
	 * Justifica a la derecha
	 * 
	 * @param texto
	 *            a <code>String</code> containing little text
	 * @param ancho
	 *            la anchura a la que se alinea justificando rellenando con
	 *            espacios
	 * @return a String containing text justified
	 */
	public static String alignRight(String texto, int ancho) {
		return align(texto, ancho, nRIGHT_ALIGN, true);
	}

	/**
	 * Justifica texto a la derecha, izquierda o centro
	 * 
	 * @param texto
	 *            a <code>String</code> containing little text
	 * @param ancho
	 *            la anchura a la que se alinea justificando rellenando con
	 *            espacios
	 * @param alignment
	 *            nLEFT_ALIGN,..., nRIGHT_ALIGN
	 * @param fill
	 *            si se rellena con espacios hasta la anchura
	 * @return a String containing text justified
	 */
	public static String align(String texto, int ancho, int alignment, boolean fill) {
		int pos = 0;
		StringBuffer modifiedText;
		String stringBlank = "";

		texto = texto != null ? texto : "";

		// Longer text is cut. Right alignment keeps the last ancho characters. The others stop
		// before the last blank or hyphen past position 0 within the first ancho, so "hola mundo"
		// at width 6 gives "hola" plus two blanks when fill is set.
		if (texto.length() > ancho) {
			if (alignment == nRIGHT_ALIGN) {
				modifiedText = new StringBuffer(texto.substring(texto.length() - ancho));
			} else {
				// Posici\u00f3n del ultimo blanco o guion para la separaci\u00f3n
				int posBlank = texto.substring(0, ancho).lastIndexOf(' ');
				int posGuion = texto.substring(0, ancho).lastIndexOf('-');
				posBlank = (posBlank > posGuion) ? posBlank : posGuion;
				if (posBlank > 0) {
					modifiedText = new StringBuffer(texto.substring(0, posBlank) + ((fill) ? space(ancho - posBlank) : stringBlank));
				} else {
					modifiedText = new StringBuffer(texto.substring(0, ancho));
				}
			}

		} else {
			int l = texto.length();
			switch (alignment) {
			case nCENTER_ALIGN:
				// An odd leftover blank goes to the right: "abc" centered in 10 gets 3 blanks
				// before and, with fill, 4 after.
				pos = (ancho - l) / 2;
				break;
			case nRIGHT_ALIGN:
				pos = ancho - l;
				break;
			case nLEFT_ALIGN:
			default:
				pos = 0;
			}

			modifiedText = new StringBuffer(space(pos));
			for (int i = 0; i < l; i++)
				modifiedText.append(texto.charAt(i));

			// Without fill, left and centered results are shorter than ancho.
			if (fill)
				modifiedText = modifiedText.append(space(ancho - modifiedText.length()));
		}
		return modifiedText.toString();
	}

	/**
	 * Returns a dimension blank string
	 * 
	 * @param n
	 *            lenght of blank
	 * @return a n-length blank
	 */
	public static String space(int n) {
		// A zero or negative n gives "".
		StringBuffer largo = new StringBuffer(0);
		for (int i = 0; i < n; i++)
			largo.append(" ");
		return largo.toString();
	}

	/**
	 * Formats a number with the given mask
	 * 
	 * @param value
	 *            a <code>int</code> value
	 * @param mask
	 *            the mask of a number
	 * @return The Mask applied
	 */
	public static String format(int value, String mask) {
		return format(Double.valueOf(value).doubleValue(), mask);
	}

	/**
	 * Formats a number with the given mask
	 * 
	 * @param value
	 *            a <code>Integer</code> value
	 * @param mask
	 *            the mask of a number
	 * @return The Mask applied
	 */
	public static String format(Integer value, String mask) {
		return format(value==null?0:value.doubleValue(), mask);
	}

	/**
	 * Formats a number with the given mask
	 * 
	 * @param value
	 *            a <code>float</code> value
	 * @param mask
	 *            the mask of a number
	 * @return The Mask applied
	 */
	public static String format(float value, String mask) {
		return format(Float.valueOf(value), mask);
	}

	/**
	 * Formats a number with the given mask
	 * 
	 * @param value
	 *            a <code>Float</code> value
	 * @param mask
	 *            the mask of a number
	 * @return The Mask applied
	 */
	public static String format(Float value, String mask) {
		return format(value.doubleValue(), mask);
	}

	/**
	 * Formats a number with the given mask
	 * 
	 * @param value
	 *            a <code>Double</code> value
	 * @param mask
	 *            the mask of a number
	 * @return The Mask applied
	 */
	public static String format(Double value, String mask) {
		return format(value==null?0:value.doubleValue(), mask);
	}

	/**
	 * Formats a number with the given mask
	 * 
	 * @param value
	 *            a <code>String</code> value
	 * @param mask
	 *            the mask of a number
	 * @return The Mask applied
	 */
	public static String format(String value, String mask) {
		return format(parseStringToDouble(value), mask);
	}

	/**
	 * Formats a number with the given mask
	 * 
	 * @param value
	 *            a <code>double</code> value to be converted to string.
	 * @param mask
	 *            the mask of a number
	 * @return The Mask applied
	 */
	public static String format(double value, String mask) {
		return format(value, mask, DEFAULT_LOCALE);
	}

	/**
	 * Formats a number with the given mask.
	 * 
	 * @param value
	 *            a <code>double</code> value to be converted to string.
	 * @param mask
	 *            the mask of a number
	 * @param locale
	 *            a <code>Locale</code> to be used.
	 * @return The Mask applied
	 */
	public static String format(double value, String mask, Locale locale) {
		// Clamps value to the range the mask allows. The mask may hold only '#', '0', ',' and '.',
		// or parsing the bounds throws NumberFormatException.
		value = Math.max(Math.min(value, createDouble(mask, true)), createDouble(mask, false));
		DecimalFormat df = new DecimalFormat(mask, new DecimalFormatSymbols(locale));
		int posPoint = mask.indexOf('.');
		if (posPoint != -1) {
			// Forces as many decimals as characters after '.', so 1.5 with "#.##" prints "1,50" in
			// the default locale.
			df.setMinimumFractionDigits(mask.substring(posPoint + 1, mask.length()).length());
		}
		return df.format(value);
	}

	/**
	 * Returns the value formated given by masks factors.
	 * 
	 * @param value
	 *            a <code>Number</code> to be converted to string.
	 * @param mask
	 *            the mask pattern.
	 * @return a String representation of this <code>value</code> object in the
	 *         format of DecimalFormat.
	 */
	public static String format(Number value, String mask) {
		return format(value.doubleValue(), mask);
	}

	/**
	 * Given a mask creates a double number (usefull for the min value when the
	 * number is minor than 0).
	 * 
	 * @param f
	 *            the mask of a number.
	 * @param max
	 *            true for the maximum value, false for the minimum value.
	 * @return The double number created.
	 */
	protected static double createDouble(String f, boolean max) {
		// "###.##" gives a maximum of 999.99 and a minimum of "-9" + "9.99" = -99.99, since the
		// sign takes the first digit's place. A one-character mask gives a minimum of 0.
		String d = f.replace('#', '9');
		if (!max) {
			if (d.length() > 1) {
				d = "-9" + d.substring(2, d.length());
			} else
				d = "0";
		}
		return Double.parseDouble(parseMaskToDouble(d));
	}

	public static String parseMaskToDouble(String mask) {
		StringBuffer result = new StringBuffer();

		for (int i = 0; i < mask.length(); i++)
			if (mask.charAt(i) != ',')
				result.append(mask.charAt(i));

		return result.toString();
	}

	public static Double parseStringToDouble(String s) {
		Double result = 0D;

		// With both separators, '.' is grouping and ',' decimal: "1.234,5" gives 1234.5. A lone
		// ',' is decimal, "12,5" gives 12.5; a lone '.' stays decimal, "1.234" gives 1.234. Text
		// that still fails to parse gives 0.
		if ((s.indexOf(".") != -1) && (s.indexOf(",") != -1)) {
			s = s.replaceAll("\\.", "");
			s = s.replaceAll(",", ".");
		} else
			if ((s.indexOf(".") == -1) && (s.indexOf(",") != -1)) {
				s = s.replaceAll(",", ".");
			}
		// Parse the String to Double using Double.valueOf
		try {
			result = Double.valueOf(s);
		} catch (NumberFormatException nfe) {
		}

		return result;
	}
	
	/**
	 * s needs at least one character; only the first is uppercased, in the default locale.
	 */
	public static String capitalize(String s){
    	return s.substring(0, 1).toUpperCase().concat(s.substring(1, s.length()));
    }

	/* FORMATEO CAMPO NUMERICO */
	public static String formatEBCDIC(int numero, int longitud, int decimales) {
		
		return formatEBCDIC(Double.valueOf(numero).doubleValue(), longitud, decimales);
	}
	
	public static String formatEBCDIC(float numero, int longitud, int decimales) {
		return formatEBCDIC(Double.valueOf(numero).doubleValue(), longitud, decimales);
	}
	
	public static String formatEBCDIC(Integer numero, int longitud, int decimales) {
		return formatEBCDIC(numero.doubleValue(), longitud, decimales);
	}

	public static String formatEBCDIC(Float numero, int longitud, int decimales) {
		return formatEBCDIC(numero.doubleValue(), longitud, decimales);
	}
	
	public static String formatEBCDIC(Double numero, int longitud, int decimales) {
		return formatEBCDIC(numero.doubleValue(), longitud, decimales);
	}
	
	public static String formatEBCDIC(String numero, int longitud, int decimales) {
		// Unlike format(String, String), this parses with Double.valueOf, so '.' must be the
		// decimal separator.
		return formatEBCDIC(Double.valueOf(numero), longitud, decimales);
	}

	/**
	 * Writes longitud digits with decimales implied and no separator, left-padded with zeros: 12.5
	 * with longitud 5 and decimales 2 gives "01250". The value is clamped to the pattern's range,
	 * 999.99 there.
	 */
	public static String formatEBCDIC(double numero, int longitud, int decimales) {

		boolean negativo = numero < 0;
		numero = Math.abs(numero);
		StringBuffer pattern = new StringBuffer(0);
		// One extra slot holds the '.', so longitud 5 and decimales 2 give "###.##".
		for (int i = 0; i < (decimales > 0 ? 1 : 0) + longitud; i++)
			if (decimales == 0 || i != longitud - decimales)
				pattern.append("#");
			else
				pattern.append(".");

		StringBuffer numStr = new StringBuffer(format(numero, pattern.toString()));
		if (decimales > 0)
			numStr.deleteCharAt(numStr.lastIndexOf(","));
		if (negativo) {
			// El ultimo digito se sustituye por su caracter de signo negativo
			int ult = Integer.valueOf(numStr.substring(numStr.length() - 1));
			numStr = numStr.deleteCharAt(numStr.length() - 1);
			numStr = numStr.append(cNEG_SUFFIX.substring(ult, ult + 1));
		}
		return alignRight(numStr.toString(), longitud).replace(' ', '0');
	}
	
	
    /**
     * Pieces are trimmed, and text starting with '<' after leading blanks is never wrapped. A cut
     * at a hyphen moves it to the next piece: "abc-def" at 5 gives "abc" and "-def".
     */
    public static final List<String> wrapLine(String texto, int cols) {
        List<String> list = new ArrayList<String>();
        String pie = texto;
        while (pie.length()>0){
            if (pie.length()>cols && !pie.trim().startsWith("<")) {
                String cabecera = align(pie, cols, nLEFT_ALIGN, false);
                pie = pie.substring(cabecera.length());
                list.add(cabecera.trim());
            } else {
                list.add(pie.trim());
                pie = "";
            }
        }
        return list;
    }

    /**
     * Line breaks are dropped, so "a\nb" becomes "ab", and bytes are read in the platform default
     * charset. The stream is always closed; on an IOException the text read so far is returned.
     */
    public static final String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
