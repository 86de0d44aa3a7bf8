package com.renvatra.abstract_game.util;

import android.content.Context;
import android.util.Log;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Files in the app's files folder, downloaded from the files url (string resource files_url).
 */
public class FileHelper {
    private static final String TAG = "FileHelper";

    /**
     * The lines of the file, or null when there is no such file or it cannot be read.
     */
    public static ArrayList<String> readFile(String name, Context context) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) return null;
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) lines.add(line);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return lines;
    }

    /**
     * Fetches files_url + name into a temporary file and renames it over the old copy. On any
     * failure (not HTTP 200, short read, error) the old copy stays and the temporary file is
     * deleted. Blocks, so call it off the UI thread.
     */
    public static void dawnloadFile(String name) {
        Context context = ActivityAbstract.getActivity();
        File temp = new File(context.getFilesDir(), name + ".tmp");
        HttpURLConnection connection = null;
        try {
            URL url = new URL(context.getString(R.string.files_url) + name);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, url + " response " + connection.getResponseCode());
                return;
            }
            // -1 when the server sends no length; then reading to the end counts as complete.
            int length = connection.getContentLength();
            long read = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                }
            }
            if (length >= 0 && read != length) {
                Log.e(TAG, url + " read " + read + " of " + length);
                return;
            }
            if (!temp.renameTo(new File(context.getFilesDir(), name))) Log.e(TAG, "rename failed: " + name);
            else Log.d(TAG, "downloaded " + name);
        } catch (Exception e) {
            Log.e(TAG, "download failed: " + name + " " + e);
        } finally {
            if (connection != null) connection.disconnect();
            if (temp.exists()) temp.delete();
        }
    }

    /**
     * Downloads on a pool thread, then runs then, whether or not the download succeeded.
     */
    public static void dawnloadFile(final String name, final Runnable then) {
        ActivityAbstract.runIt(new Runnable() {
            @Override
            public void run() {
                try {
                    dawnloadFile(name);
                } finally {
                    then.run();
                }
            }
        });
    }
}
