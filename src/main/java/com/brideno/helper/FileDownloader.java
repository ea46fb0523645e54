/*
 * A caller builds the downloader with a file name, URL and folder, can check getFileFromStorage to
 * skip a repeat download, then runs downloadFile on a worker thread. Other threads may call pause
 * and resume meanwhile, and progress reaches the listener as whole percents on the download
 * thread. The pause flag is the only state the threads share.
 */
package com.brideno.helper;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a folder, blocking the calling thread. The file is written under a
 * "temp_" name and renamed when complete, so getFileFromStorage only finds whole files. An empty
 * name means the last segment of the URL's path.
 */
public class FileDownloader {

    public interface FileDownloaderListener {
        void onPercentProgress(int percent);
    }

    private final String url;
    private final String dir;
    private final String name;
    /**
     * Volatile so that the download loop sees pause and resume calls made from another thread.
     */
    private volatile boolean pause;
    private FileDownloaderListener listener;

    public FileDownloader(String name, String url, String dir) {
        this.url = url;
        this.dir = dir;
        this.name = TextUtils.isEmpty(name) ? getNameFromUrl(url) : name;
    }

    private static String getNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String segment = Uri.parse(url).getLastPathSegment();
        // When the URL path has no last segment, e.g. a bare host address, the URL's hash code
        // becomes the file name; an empty URL gives an empty name.
        return TextUtils.isEmpty(segment) ? String.valueOf(url.hashCode()) : segment;
    }

    public void setFileDownloaderListener(FileDownloaderListener listener) {
        this.listener = listener;
    }

    /**
     * The complete file when it was downloaded before, else null.
     */
    public File getFileFromStorage() {
        File file = new File(dir, name);
        // A zero-length file counts as absent, so an empty leftover is downloaded again.
        return file.exists() && file.length() > 0 ? file : null;
    }

    /**
     * Downloads the file and returns it, or null on any failure.
     */
    public File downloadFile() {
        File folder = new File(dir);
        // A folder that is missing and cannot be created ends the download before any connection
        // is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File temp = new File(folder, "temp_" + name);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // getContentLength is -1 when the server sends no length; the length > 0 check below
            // then skips all progress reports but the bytes are still written.
            long length = connection.getContentLength();
            long total = 0;
            int lastPercent = -1;
            try (InputStream input = connection.getInputStream();
                 OutputStream output = new FileOutputStream(temp)) {
                byte[] data = new byte[8192];
                int count;
                while ((count = input.read(data)) != -1) {
                    // While paused, the chunk already read is held and reading stops, polling
                    // every 200 ms until resume clears the flag; an interrupt here throws and ends
                    // the download as a failure.
                    while (pause) {
                        Thread.sleep(200);
                    }
                    output.write(data, 0, count);
                    total += count;
                    if (length > 0 && listener != null) {
                        // Reports only when the whole percent changes, e.g. a 4,000,000-byte file
                        // reports about every 40,000 bytes; long arithmetic keeps total * 100 from
                        // overflowing on large files.
                        int percent = (int) (total * 100 / length);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            listener.onPercentProgress(percent);
                        }
                    }
                }
            }
            File file = new File(folder, name);
            // A failed rename falls through to delete the temp file and return null.
            if (temp.renameTo(file)) {
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached after an exception or a failed rename, and removes the partial temp file so only
        // whole files keep the final name.
        temp.delete();
        return null;
    }

    public void pause() {
        pause = true;
    }

    public void resume() {
        pause = false;
    }

    public boolean isPause() {
        return pause;
    }
}
