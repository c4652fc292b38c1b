/*
 * Reads the version of an installed app and the version numbers published on an update server, and
 * builds the intents that remove or install the app. The Context given to the constructor is the
 * only shared state, and it is used for the telephony service and the PackageManager.
 * getInstallPackageVersionInfo looks through the list built by getInstalledApps, while
 * getVersionFromServer downloads a text file and keeps the numbers that follow each '='. The
 * intent builders only return an Intent, and the caller has to start it.
 */
package info.jalvorix.servigestion.smart.cc.util.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class InformacionAplicacion {

	public static final String URL_SOURCE = "https://www.updates.example/";
	public static final String APP_NAME = "Control Central";
	/**
	 * The value already carries the "package:" scheme, so it can be passed straight to
	 * unInstallApplication, which parses it as a Uri.
	 */
	public static final String PACKAGE_NAME = "package:info.jalvorix.servigestion.smart.cc";
	public static final String VERSION_FILE = "version_smart_cc.txt";
    public static final String APK_NAME = "SmartBarnataxi.cc.android.apk";

	private Context context;
	
	/**
	 * Snapshot of one installed package: its user-visible label and both version fields, which
	 * default to empty and zero.
	 */
	class PInfo {
		private String appname = "";
		private String versionName = "";
		private int versionCode = 0;
	}

	public InformacionAplicacion(Context context) {
		this.context = context;
	}

	public String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getImei() {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Matches on the label loaded from the PackageManager, not on the package id, and compares it
	 * exactly, including case. Returns {versionCode, versionName} of the first match, for example
	 * {"12", "1.4.2"}, or {"", ""} when nothing matches; appName must not be null.
	 */
	public String[] getInstallPackageVersionInfo(String appName) {
		// false = omit packages without a version name
		ArrayList<PInfo> apps = getInstalledApps(false);
		final int max = apps.size();
		String []packageVersionInfo = { "", "" };
		
		for ( int i = 0 ; i < max ; i++ ) {
			if (apps.get(i).appname.equals(appName.toString()) ) {
				packageVersionInfo[0] = String.valueOf(apps.get(i).versionCode);
				packageVersionInfo[1] = apps.get(i).versionName;
				break;
			}
		}
		
		return packageVersionInfo;
	}
	
	/**
	 * Returns null when the URL is malformed or any I/O step fails, otherwise the numeric tokens
	 * in the order they appear.
	 */
	public String[] getVersionFromServer(String urlSource) {
		String []versionInfoServer = null;
		
		try {
			URL url = new URL(urlSource.toString());
			HttpURLConnection c = (HttpURLConnection) url
					.openConnection();
			c.setRequestMethod("GET");
			c.setDoOutput(false); // no request body: true would turn the GET into a POST
			c.connect();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int i = 0;
			while ((i = in.read(buffer)) != -1) {
				bo.write(buffer, 0, i);
			}
			
			String serverVersionInfo = "";
			// The body is decoded with the platform default charset.
			String datos = bo.toString();
			
			// Collects the numeric value after each '=' as a space-separated list
			for ( int cont = datos.indexOf("="); cont != -1; cont = datos.indexOf("=") ) {
				int index = cont + 1;
				while ( index < datos.length() && datos.charAt(index) == ' ' )
					++index;
				while ( index < datos.length() && datos.charAt(index) != ';' 
						&& ((datos.charAt(index) >= '0' && datos.charAt(index) <= '9') 
								|| datos.charAt(index) == '.') ) {
					serverVersionInfo = serverVersionInfo.concat(Character.toString(datos.charAt(index)));
					++index;
				}
				// Drops everything up to the last character read, so the next indexOf finds the
				// following '='. Example: "version=12; name= 1.4.2;" builds "12 1.4.2 ", which
				// splits into ["12", "1.4.2"]. A '=' that is not followed by digits adds an empty
				// token: "a=x;b=3" gives ["", "3"].
				datos = datos.substring(index);
				serverVersionInfo = serverVersionInfo.concat(" ");
			}
			
			versionInfoServer = serverVersionInfo.split(" ");
			
			bo.close();
			in.close();
			c.disconnect();

		} catch (MalformedURLException e) {
			Log.e("Updater", "MalformedURLException", e);
		} catch (IOException e) {
			Log.e("Updater", "IOExceptionException", e);
		}
		
		return versionInfoServer;
	}
	
	public Intent unInstallApplication(String packageName) {
		// packageName must include the "package:" scheme, as PACKAGE_NAME does.
		Uri uninstallUri = Uri.parse(packageName);
		return new Intent(Intent.ACTION_DELETE, uninstallUri);
	}	
	
	public Intent installApplication(String fileName, String downloadPath, String apkFilename) {
		
		Uri uriFilePath = Uri.parse(fileName);
		Intent promptInstall = new Intent(Intent.ACTION_VIEW, uriFilePath);
		// setDataAndType replaces the data Uri set in the constructor, so the intent points at
		// downloadPath + apkFilename. downloadPath therefore needs a trailing separator.
		promptInstall.setDataAndType(Uri.fromFile(new File(downloadPath + apkFilename)),
				"application/vnd.android.package-archive");		
		
		return promptInstall;
	}

	/**
	 * With getSysPackages false, packages whose versionName is null are skipped; with true, every
	 * package is kept.
	 */
	private ArrayList<PInfo> getInstalledApps(boolean getSysPackages) {
		ArrayList<PInfo> res = new ArrayList<PInfo>();
		List<PackageInfo> packs = context.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if ( (!getSysPackages) && (p.versionName == null) ) {
				continue;
			}
			PInfo newInfo = new PInfo();
			newInfo.appname = p.applicationInfo.loadLabel(
					context.getPackageManager()).toString();
			
			newInfo.versionName = p.versionName;
			newInfo.versionCode = p.versionCode;
			
			res.add(newInfo);
		}
		return res;
	}

}
