/*
 * An AsyncTask that streams the first given URL into a temp file, reports progress in steps of
 * more than ten points, and then renames the temp file to its final location. doInBackground
 * returns null on success or an error text. onPostExecute sorts that text into a status code for
 * LVADownloadManager, a localized message for the subclass hook, and a callback result. Subclasses
 * supply both file locations, the callback, and the success and error hooks. The progress field is
 * written on the background thread and read by getProgress.
 */
package com.brideno.refactor.download;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

public abstract class DownloadFileAsync extends BaseDownloadFile<String, Integer, String> {
    private int progress;

    public DownloadFileAsync(IParamDownload paramDownload) {
        super(paramDownload);
    }

    public abstract File getTempFile(IParamDownload paramDownload);

    public abstract File getRealFile(IParamDownload paramDownload);

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The value 3 is sent as the starting progress before any bytes arrive.
        int D_STATUS_INITIAL = 3;
        if (getDownloadCallback() != null) {
            getDownloadCallback().onDownloadProgress(D_STATUS_INITIAL);
        }
    }

    @Override
    protected String doInBackground(String... f_url) {
        long total = 0;
        File temp = getTempFile(getParam());
        boolean success;
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(f_url[0]);
            URLConnection connection = url.openConnection();
            connection.connect();
            // this will be useful so that you can show a typical 0-100% progress bar
            int lenghtOfFile = connection.getContentLength();

            // download the file
            input = new BufferedInputStream(url.openStream());
            output = new FileOutputStream(temp);

            // Reads in 1 KB chunks.
            byte data[] = new byte[1024];

            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // The float cast avoids integer division, which would give 0 until the last byte.
                // Example: 5,120 of 40,960 bytes gives 0.125 × 100 = 12.
                int perc = (int) (((float) total / lenghtOfFile) * 100);
                // Publishes only when more than ten points past the last published value. From 0,
                // 11 is published and 10 is not; after 11, the next must exceed 21.
                if (perc > progress + 10) {
                    progress = perc;
                    // publishing the progress....
                    publishProgress(progress);
                }


                // writing data to file
                output.write(data, 0, count);
            }
            // Sent unconditionally so listeners end at 100 even if the last step was skipped. The
            // field itself keeps the last stepped value.
            publishProgress(100);
            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();

        } catch (Exception e) {
            e.printStackTrace();
            // closeQuietly ignores null and close errors, so streams that were never opened need
            // no check.
            IOUtils.closeQuietly(output);
            IOUtils.closeQuietly(input);
            if (temp != null) {
                try {
                    // Removes the partial temp file so it is not mistaken for finished data.
                    temp.delete();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // The exception text becomes the result, and onPostExecute matches keywords in it.
            return e.toString();
        }
        // A null destination skips the rename and still counts as success, leaving the data in the
        // temp file.
        File destFile = getRealFile(getParam());
        if (destFile != null) {
            // renameTo reports failure by returning false rather than throwing; that message falls
            // to the generic error branch.
            success = temp.renameTo(destFile);
            if (!success) {
                return "Could not rename " + temp + " to " + destFile;
            }
        }
        return null;
    }


    /**
     * Updating progress bar
     */
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // setting progress percentage
        if (getDownloadCallback() != null) {
            getDownloadCallback().onDownloadProgress(progress[0]);
        }
    }


    @Override
    protected final void onPostExecute(String exception) {
        if (exception != null) {
            // ENOSPC is the POSIX error name for a full device, carried in the IOException
            // message. It maps to status 2.
            if (exception.contains("ENOSPC")) {
                String errorMessage = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_space_left_on_device));
                customErrorExecute(errorMessage);
                int STATUS_FAIL_NOT_ENOUGH_SPACE = 2;
                LVADownloadManager.getInstance().triggerDownloaded(getParam(), STATUS_FAIL_NOT_ENOUGH_SPACE);

                if (getDownloadCallback() != null) {
                    getDownloadCallback().onFailed(errorMessage);
                }
            } else if (exception.toLowerCase().contains("connect")) {
                String errorMessage = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection));
                customErrorExecute(errorMessage);
                if (getParam() != null) {
                    int STATUS_FAIL_CONNECTION = 1;
                    LVADownloadManager.getInstance().triggerDownloaded(getParam(), STATUS_FAIL_CONNECTION);
                }
                if (getDownloadCallback() != null) {
                    getDownloadCallback().onFailed(errorMessage);
                }
            } else {
                // The subclass gets a localized generic message, while the callback below gets the
                // raw exception text. The status is 4.
                customErrorExecute(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.dv_message_download_video_error)));
                if (getParam() != null) {
                    int STATUS_FAILED_OTHER = 4;
                    LVADownloadManager.getInstance().triggerDownloaded(getParam(), STATUS_FAILED_OTHER);
                }
                if (getDownloadCallback() != null) {
                    getDownloadCallback().onFailed(exception);
                }
            }
        } else {
            customPostExecute(exception);
            if (getParam() != null) {
                // Status 3 here is the completion code sent to the manager, on a different channel
                // from the 3 sent as progress in onPreExecute.
                int STATUS_COMPLETE = 3;
                LVADownloadManager.getInstance().triggerDownloaded(getParam(), STATUS_COMPLETE);
            }

            if (getDownloadCallback() != null) {
                getDownloadCallback().onCompleted();
            }
        }
    }

    protected abstract void customPostExecute(String exception);

    protected abstract void customErrorExecute(String exception);

    public String getTitle() {
        return getParam().getTitle();
    }

    /**
     * Holds 0 before the first step and is not set to the final 100.
     */
    public int getProgress() {
        return progress;
    }
}
