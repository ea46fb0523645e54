/*
 * Shows a loading screen with a video thumbnail and a percent label while a document file is
 * fetched, then passes the local file path to the subclass through onDownloadedFile. onViewCreated
 * reads the url and video id from the fragment arguments. It reuses a file that FileDownloader
 * already finds in storage, and otherwise starts the inner AsyncTask, but only when a connection
 * exists. The task turns the downloader's percent callbacks into publishProgress calls and
 * delivers its result on the UI thread. onDestroyView cancels the task, and a failed or offline
 * load shows an error dialog that navigates back.
 */
package com.brideno.download;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lesweat.R;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.helper.Config;
import com.brideno.helper.FileDownloader;
import com.brideno.helper.ShowDialogMessage;

import java.io.File;
import java.util.Objects;

public abstract class BaseDownloadingFragment extends LVAFragment {

	/**
	 * Argument keys read in onViewCreated; subclasses must store the url and optional video id
	 * under these exact names.
	 */
	protected static final String VIDEO_ID = "video_id";
	protected static final String URL = "url";


	private String url, videoId;
	private ImageView thumbnail;
	private TextView percentLoading;
	private FileDownloader fileDownloader;
	private DownloadFile downloadTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_loading, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		thumbnail = view.findViewById(R.id.thumbnail);
		percentLoading = view.findViewById(R.id.percent_loading);
		// Throws NullPointerException with this message when no arguments bundle was set, so the
		// getArguments calls below never see null.
		Objects.requireNonNull(getArguments(), "please put url via newInstance() method");
		url = getArguments().getString(URL);
		videoId = getArguments().getString(VIDEO_ID);
		// A missing or empty url leaves the screen at once instead of trying a download.
		if (TextUtils.isEmpty(url)) {
			if (getActivity() != null) {
				getActivity().onBackPressed();
			}
		} else {
			if (getContext() != null) {
				if (!TextUtils.isEmpty(videoId)) {
					Video video = LVATabUtilities.vidAppVideos.get(videoId);
					if (video != null) {
						Glide.with(this).load(video.getThumbnailURI("medium")).into(thumbnail);
					}
				} else {
					// Every download without a video id passes the same "folder" key to the
					// storage path lookup.
					videoId = "folder";
				}
				FileDownloader downloader = new FileDownloader("", url, Config.getPathStorageDownloadedDoc(videoId));
				// A file already in storage skips the network entirely, even when offline.
				if (downloader.getFileFromStorage() != null) {
					onDownloadedFile(downloader.getFileFromStorage().getAbsolutePath());
				} else {
					if (LVATabUtilities.isConnected()) {
						downloadTask = new DownloadFile(downloader);
						downloadTask.execute();
					} else {
						if (getActivity() != null) {
							ShowDialogMessage.showDialog(LVATabUtilities.mainActivity.getString(R.string.error_opening_file), LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											if (getActivity() != null) {
												getActivity().onBackPressed();
											}
										}
									});
						}
					}
				}
			}
		}

	}


	@Override
	public void onDestroyView() {
		if (downloadTask != null) {
			// cancel(true) may interrupt the background download, and AsyncTask then skips
			// onPostExecute, so onDownloadedFile is not called on a destroyed view; nulling the
			// field makes a second destroy a no-op.
			downloadTask.cancel(true);
			downloadTask = null;
		}
		super.onDestroyView();
	}

	protected abstract void onDownloadedFile(String pathOfDownloadedFile);

	/**
	 * The String parameters are unused, progress values are whole percents, and a null File result
	 * means the download failed.
	 */
	private class DownloadFile extends AsyncTask<String, Integer, File> implements FileDownloader.FileDownloaderListener {
		private FileDownloader downloader;

		DownloadFile(FileDownloader downloader) {
			this.downloader = downloader;
		}

		void onPause() {
			downloader.pause();
		}

		void onResume() {
			downloader.resume();
		}

		boolean isPause() {
			return downloader.isPause();
		}

		boolean isExistedFile() {
			return downloader.getFileFromStorage() != null;
		}

		File getExistedFile() {
			return downloader.getFileFromStorage();
		}

		@Override
		protected File doInBackground(String... strings) {
			// The listener is set before downloadFile so every percent reported during the
			// download reaches onPercentProgress.
			downloader.setFileDownloaderListener(this);
			return downloader.downloadFile();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread; a published 42 shows as "42 %".
			percentLoading.setText(values[0].toString() + " %");
		}

		@Override
		protected void onPostExecute(File file) {
			if (file != null) {
				onDownloadedFile(file.getAbsolutePath());
			} else {
				// Skips the dialog while the activity is closing, since the dialog would have no
				// window to show in.
				if (getActivity() != null && !getActivity().isFinishing()) {
					ShowDialogMessage.showDialog(LVATabUtilities.mainActivity.getString(R.string.error_opening_file), LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									if (getActivity() != null) {
										getActivity().onBackPressed();
									}
								}
							});
				}
			}
		}

		@Override
		public void onPercentProgress(int percent) {
			// Called from the background thread inside downloadFile; publishProgress hands the
			// value to onProgressUpdate on the UI thread.
			publishProgress(percent);
		}
	}

}
