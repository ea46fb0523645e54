/*
 * Downloads one video file over HTTP into that video's storage folder. When the same URL was
 * already stored for the video, it resumes from the existing file's length with a Range request.
 * doInBackground returns null on success or an error string on failure. onPostExecute sorts that
 * string into the status passed to LVADownloadManager.triggerDownloaded: 1 for connection errors,
 * 2 for ENOSPC, 4 for other errors, and 3 on success with a stored status. It then notifies the
 * DownloadCallback registered in VideoDownloader and removes this task from VideoDownloader's map.
 * Progress is published in steps of at least five percent.
 */
package com.brideno.refactor.download.video;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.helper.Config;
import com.brideno.refactor.download.LVADownloadManager;
import com.brideno.refactor.download.NetworkChangeReceiver;
import com.brideno.refactor.download.data.DownloadSharePreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

class VideoDownloadTask extends AsyncTask<String, Integer, String> {

	/**
	 * Bytes read from the stream per loop pass, 16 KiB.
	 */
	private static final int BUFFER = 16384;
	public Video video;
	private int progress = 0;
	/**
	 * For the VHX data source this holds the video id rather than the URL.
	 */
	public String urlBeingDownloaded;

	VideoDownloadTask(Video video) {
		this.video = video;
	}

	public int getProgress() {
		return progress;
	}

	@Override protected String doInBackground(String... sUrl) {

		PowerManager powerManager = (PowerManager) LVATabUtilities.context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		// A partial wake lock keeps the CPU running during the transfer; it is released in the
		// finally block on every path, including early returns.
		wakeLock.acquire();

		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		int total = 0;
		boolean isContinueDownload = false;
		File fileCheck = null;
		try {

			if (video != null){
				String preDolvId = DownloadVideoSharePreferences.getInstance().getStoreURLVideo(video.getVideoId());
				// Resume only if the stored URL matches and a non-empty file exists; a
				// 3,000,000-byte file sets total to 3,000,000 and sends "Range: bytes=3000000-".
				if (!TextUtils.isEmpty(preDolvId) && sUrl[0].equals(preDolvId)){
					fileCheck = new File(Config.getNewPathStorageDownloadedVideos(video.getVideoId()), video.getVideoId());
					if (fileCheck.exists() && fileCheck.length() > 0){
						isContinueDownload = true;
						total = (int) fileCheck.length();
					}
				} else if (VideoHelper.isVideoOutsideDownloadCollection(video)){
					DownloadVideoSharePreferences.getInstance().addStoreDownloadVideo(video.getVideoId(), sUrl[0]);
				}
			}

			Log.e("BRIDENO", "VideoDownloadTask doInBackground(" + sUrl[0] + ")");

			URL url = new URL(sUrl[0]);
			if (video.getDataSource().equals("VHX")){
				urlBeingDownloaded = video.getVideoId();
			} else {
				urlBeingDownloaded = sUrl[0];
			}

			connection = (HttpURLConnection) url.openConnection();

			if (isContinueDownload){
				connection.setRequestProperty("Range", "bytes=" + total + "-");
			}

			connection.connect();

			// expect HTTP 200 OK or 206 Partial Content, so we don't mistakenly save error report
			// instead of the file
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
			}

			// A 200 reply to a range request carries the whole file, so start over from byte 0.
			if (isContinueDownload && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				isContinueDownload = false;
				total = 0;
			}

			// this will be useful to display download percentage
			// might be -1: server did not report the length
			long fileLength = getContentLengthLong(connection);
			// The file is opened in append mode, and its length is added so percentages cover the
			// whole file: 7,000,000 remaining plus 3,000,000 existing gives 10,000,000, so
			// progress starts at 30.
			if (isContinueDownload){
				output = new FileOutputStream(fileCheck, isContinueDownload);
				fileLength += fileCheck.length();
			} else {
				File dir = new File(getPathStorage());
				if (!dir.exists())
					dir.mkdirs();

				// download the file
				output = new FileOutputStream(dir + "/" + video.getVideoId());
				// The file size is recorded only for fresh downloads, not for resumed ones.
				video.setFileSize(fileLength);
			}
			// Starting progress is 0 for a fresh download and the already-saved share for a
			// resume.
			progress = (int) ((total / (float) fileLength) * 100);
			publishProgress(progress);
			input = connection.getInputStream();

			byte data[] = new byte[BUFFER];
			int count;

			while ((count = input.read(data)) != -1) {
				total += count;
				int newProgress = (int) ((total / (float) fileLength) * 100);
				output.write(data, 0, count);
				// only report progress in steps of 5 percent
				if (newProgress >= progress + 5) {
					progress = newProgress;
					publishProgress(newProgress);
				}
			}
		} catch (Exception e) {
			// An unknown host becomes "no connect", which contains "connect", so onPostExecute
			// handles it as a connection failure.
			if (e instanceof UnknownHostException) {
				return "no connect";
			}
			return e.toString();
		} finally {
			try {
				if (output != null) output.close();
				if (input != null) input.close();
			} catch (IOException ignored) {
			}
			if (connection != null) connection.disconnect();
			wakeLock.release();
		}

		// Null signals success to onPostExecute.
		return null;
	}

	/**
	 * The header is parsed as a long so lengths beyond int range work; it returns -1 when the
	 * header is absent or not a number.
	 */
	private long getContentLengthLong(URLConnection conn) {
		long result = -1;
		String lenField = conn.getHeaderField("content-length");
		try {
			result = Long.parseLong(lenField);
		} catch (Exception ex) {
		}

		return result;
	}

	@Override protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		Log.e("BRIDENO", "Progress - " + progress[0]);
		// Progress is not forwarded once the task is cancelled.
		if (getDownloadCallback() != null && !isCancelled()) {
			getDownloadCallback().onDownloadProgress(progress[0]);
		}
	}

	/**
	 * Matching ignores case and looks for "connect" or "hostname", so "no connect" and
	 * UnknownHostException text both match.
	 */
	protected boolean isNoInternetError(String error) {
		return (error != null && (error.toLowerCase().contains("connect") || error.toLowerCase().contains("hostname")));
	}

	@Override protected void onPostExecute(String result) {

		// A connection-type failure for a video with a stored URL reports status 1, waits for
		// Wi-Fi reconnection and returns early. The partial file, the stored URL and the map entry
		// are kept so a later run can resume. Any other outcome clears the stored URL.
		if (result != null && video != null && DownloadVideoSharePreferences.getInstance().isContain(video.getVideoId()) && isNoInternetError(result)){
			LVADownloadManager.getInstance().triggerDownloaded(video, 1);
			NetworkChangeReceiver.listenReconnectWifi(LVATabUtilities.context);
			return;
		} else if (video != null){
			DownloadVideoSharePreferences.getInstance().clearDownloadVideo(video.getVideoId());
		}

		if (result != null) {
			// Out-of-space errors are found by the ENOSPC code in the error text.
			if (result.contains("ENOSPC")) {
				String msg = LVATabUtilities.mainActivity.getString(R.string.no_space_left_on_device);
				if (getDownloadCallback() != null) {
					getDownloadCallback().onFailed(msg);
				}
				LVADownloadManager.getInstance().triggerDownloaded(video, 2);
			} else if (result.toLowerCase().contains("connect")
					|| (result.toLowerCase().contains("hostname") && !LVATabUtilities.isConnected())) {
				String msg = LVATabUtilities.mainActivity.getString(R.string.no_internet_connection);
				if (getDownloadCallback() != null) {
					getDownloadCallback().onFailed(msg);
				}
				LVADownloadManager.getInstance().triggerDownloaded(video, 1);
			}
			else {
				if (getDownloadCallback() != null) {
					getDownloadCallback().onFailed(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.dv_message_download_video_error)));
					LVADownloadManager.getInstance().triggerDownloaded(video, 4);
				} else {
					LVADownloadManager.getInstance().triggerDownloaded(video, 4);
				}
			}

			// The partial file is deleted for every failure that reaches this point.
			deleteFailDownloadFile();
		} else {
			// On success, a stored status triggers status 3 and a reload targeted at this video;
			// without one, the download fragment is reloaded plainly.
			String finished = DownloadSharePreferences.getInstance().getStatusVideo(video.getVideoId());
			if (!TextUtils.isEmpty(finished)){
				LVADownloadManager.getInstance().triggerDownloaded(video, 3);
				Utilities.reloadDownloadFragment(1, video.getVideoId(), finished);
			} else {
				Utilities.reloadDownloadFragment();
			}
			if (getDownloadCallback() != null) {
				getDownloadCallback().onCompleted();
			}
		}

		// Reached on every path except the early return for retry, so the task leaves
		// VideoDownloader's map here.
		removeTaskOutListAsync();
		Log.d("BRIDENO", "onPostExecute: remove asyncTask in LVATabUtilities.videoDownloadTasks");
	}

	protected void deleteFailDownloadFile() {
		if(video != null)
			VideoDownloader.getInstance().deleteDownloadFile(video);
	}

	protected void removeTaskOutListAsync(){
		if (video != null) {
			VideoDownloader.getInstance().removeOutMap(video.getVideoId());
		}
	}

	protected String getPathStorage() {
		if (video != null){
			return Config.getNewPathStorageDownloadedVideos(video.getVideoId());
		}
		return "";
	}

	@Override protected void onCancelled() {
		super.onCancelled();
		// With video null, deleteFailDownloadFile, removeTaskOutListAsync and getPathStorage do
		// nothing.
		video = null;
	}

	/**
	 * The callback is looked up on each call by video id, so it reflects the current registration
	 * in VideoDownloader.
	 */
	private DownloadCallback getDownloadCallback() {
		return VideoDownloader.getInstance().getDownloadCallback(video.getVideoId());
	}
}
