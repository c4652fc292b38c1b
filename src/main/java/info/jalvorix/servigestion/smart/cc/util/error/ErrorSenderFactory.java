/*
 * Plugs into ACRA as a report sender factory whose sender e-mails each crash report. Sending logs
 * a text body built from selected report fields, reads the user id and device id out of the custom
 * data, names the sender after the user id or else the device id, and mails the body through
 * EMailSender. Any failure while mailing is logged and rethrown as ReportSenderException.
 */
package info.jalvorix.servigestion.smart.cc.util.error;

import android.content.Context;
import android.util.Log;

import info.jalvorix.servigestion.smart.cc.R;
import info.jalvorix.servigestion.smart.cc.util.mail.EMailSender;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.config.ACRAConfiguration;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.acra.sender.ReportSenderFactory;

public class ErrorSenderFactory implements ReportSenderFactory {

	/**
	 * Keys matched against the left side of each custom data line, so a line "userId=42" yields
	 * "42".
	 */
	public static final String USER_ID = "userId";
	public static final String DEVICE_ID = "deviceId";

	@Override
	public ReportSender create(Context context, ACRAConfiguration configuration) {
		return new ErrorSender();
	}

	class ErrorSender implements ReportSender {

		@Override
		public void send(Context contexto, CrashReportData error) throws ReportSenderException {
			Log.e("Error Sender", cuerpoMensaje(contexto, error).toString());
			EMailSender sender = new EMailSender();
			try {
				String imei = getImei(error);
				String user=getUser(error);
				// The display name falls back to the device id when no user id line exists; if
				// neither exists the name reads "null".
				String from = contexto.getString(R.string.app_name) + " " + (user!=null?user:imei) + " <alerts@sender.example >";
				sender.sendMail("Error en " + contexto.getString(R.string.app_name), cuerpoMensaje(contexto, error).toString(), null, from, "errors@support.example");
			} catch (Exception e) {
				// ACRA keeps a report whose sending failed, to send it again later.
				Log.e("Error Sender", "Enviando correo de error", e);
				throw new ReportSenderException("Enviando correo de error", e);
			}
		}
		
		private StringBuffer cuerpoMensaje(Context contexto, CrashReportData error){
			StringBuffer out=new StringBuffer();
			out.append("Aplicaci\u00f3n : " + contexto.getString(R.string.app_name) + "\n");
			out.append("Versi\u00f3n    : " + error.get(ReportField.APP_VERSION_CODE) + "\n");
			out.append("Android    : " + error.get(ReportField.ANDROID_VERSION) + "\n");
			out.append("Modelo     : " + error.get(ReportField.PHONE_MODEL) + "\n");
			// The ID line is written only when a user id exists, while the Imei line below is
			// always written and shows "null" when absent.
			if(getUser(error)!=null){
				out.append("ID         : " + getUser(error) + "\n");
			}
			out.append("Imei       : " + getImei(error) + "\n");
			out.append("Stack      : " + error.get(ReportField.STACK_TRACE) + "\n");
			out.append("Log        : " + error.get(ReportField.LOGCAT) + "\n");
			return out;
		}

		private String getUser(CrashReportData error) {
			return get(error, USER_ID);
		}

		private String getImei(CrashReportData error) {
			return get(error, DEVICE_ID);
		}

		// Busca el valor de la clave en los datos personalizados (lineas "clave=valor")
		private String get(CrashReportData error, String clave) {
			String datos = error.get(ReportField.CUSTOM_DATA);
			String valor = null;
			String propiedades[]=datos.split("\n");
			for (String propiedad : propiedades) {
				// Only the text between the first and second '=' is kept, so "k=a=b" yields "a";
				// lines without '=' are skipped, and when a key repeats the last matching line
				// wins.
				String[] clavevalor = propiedad.split("=");
				if (clavevalor.length > 1 && clavevalor[0].trim().equals(clave)) {
					valor = clavevalor[1].trim();
				}
			}
			return valor;
		}

	}

}
