/*
 * Downloads an APK in the background and then opens the package installer on it. doInBackground
 * takes the URL from params[0] and the file name from params[1]. It streams the body into the
 * external download folder, reports progress to the MainActivity, and returns "OK" or null.
 * onPostExecute runs on the UI thread and reads the apkFile field set during the download. On
 * success it launches the installer and finishes the activity, and on failure it shows a toast.
 * setActivity must be called before execute, because both steps use activity.
 */
package info.jalvorix.servigestion.smart.cc.util.update;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import info.jalvorix.servigestion.smart.cc.MainActivity;
import info.jalvorix.servigestion.smart.cc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateApp extends AsyncTask<String, String, String> {
	/**
	 * Appended to the external storage root to form the folder the APK is saved in.
	 */
	private static final String PATH_DOWNLOAD = "/download/";
    private static final int BUFFER            = 1024;
    private MainActivity activity;
    private File apkFile;

    public void setActivity(MainActivity activity){
        this.activity = activity;
    }
    
   	@Override
	protected void onPostExecute(String status) {
		// The dialog is closed whether or not the download succeeded.
		activity.dismissProgressDialog();
    	if ( status != null ) {
	   		Intent promptInstall = new Intent(Intent.ACTION_VIEW)
	   				.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
	   				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	   		activity.startActivity(promptInstall);
	   		// The activity is closed so the installer screen replaces it.
	   		activity.finish();
    	}
    	else {
            Toast.makeText(activity, R.string.error_en_la_descarga_del_programa, Toast.LENGTH_LONG).show();
    	}
   		
		super.onPostExecute(status);
	}
    
    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(params[0]).openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false); // no request body: true would turn the GET into a POST
            c.connect();

            String path = Environment.getExternalStorageDirectory() + PATH_DOWNLOAD;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            apkFile = new File(file, params[1]);
            // A leftover file with the same name is removed before the new download is written.
            if (apkFile.exists()){
                apkFile.delete();
            }
            FileOutputStream fileOutput = new FileOutputStream(apkFile);
            // getContentLength gives -1 when the server sends no length, and that value then
            // becomes the dialog maximum.
            int totalSize = c.getContentLength();
            activity.setMaxProgressDialog(totalSize);
            InputStream inputStream = c.getInputStream();
            int downloadedSize = 0;
            byte[] buffer = new byte[BUFFER];
            int bufferLength = 0;
            while ( (bufferLength = inputStream.read(buffer)) != -1 ) {
                // Reports the running total after each chunk, for example 1024, 2048 and so on;
                // the last chunk may be shorter than BUFFER.
                activity.setAmountProgressDialog(downloadedSize += bufferLength);
                fileOutput.write(buffer, 0, bufferLength);
            }
            fileOutput.close();
            inputStream.close();

            return "OK";
        } catch (Exception e) {
        	Log.e("UpdateAPP", "Update error! ", e);
        }
        return null;
    }
}
