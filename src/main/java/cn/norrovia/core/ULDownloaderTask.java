/*
 * Downloads the first URL it is given on a background thread into the app's external Download
 * folder and then shows the outcome as a long toast. Every path through doInBackground returns a
 * message string, so onPostExecute always has text to show.
 */
package cn.norrovia.core;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file the web view's page starts into the app's external Download folder.
 */
public class ULDownloaderTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "ULDownloaderTask";
    private final Activity activity;

    public ULDownloaderTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "下载失败:HTTP " + connection.getResponseCode();
            }
            // The name is the last segment of the URL path: ".../a/b.apk" gives "b.apk", and a
            // path ending in "/" gives "", which becomes "download".
            String fileName = new File(connection.getURL().getPath()).getName();
            if ("".equals(fileName)) {
                fileName = "download";
            }
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            InputStream in = connection.getInputStream();
            // FileOutputStream truncates an existing file, so a second download with the same name
            // replaces the first.
            OutputStream out = new FileOutputStream(new File(dir, fileName));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return "下载完成:" + fileName;
        } catch (Exception e) {
            ULLog.e(TAG, "download failed:" + e);
            return "下载失败:" + e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
