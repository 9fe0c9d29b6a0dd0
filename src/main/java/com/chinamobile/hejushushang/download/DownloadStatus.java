/*
 * Lists the four download states. Each constant's handleRefresh calls the matching DownloadHandler
 * callback, so a status can be turned into a call without a switch statement.
 */
package com.chinamobile.hejushushang.download;

public enum DownloadStatus {

	DOWNLOAD_VALID {
		@Override
		public final void handleRefresh(DownloadHandler handler) {
			handler.handleDownLoadValid();
		}
	},
	DOWNLOADING {
		@Override
		public final void handleRefresh(DownloadHandler handler) {
			handler.handleDownloading();
		}
	},
	WAIT_DOWNLOAD {
		@Override
		public final void handleRefresh(DownloadHandler handler) {
			handler.handleWaitDownload();
		}
	},
	DOWNLOAD_FAILED {
		@Override
		public final void handleRefresh(DownloadHandler handler) {
			handler.handleDownloadFailed();
		}
	};
	public static final String KEY_BUNDLE_CURRENT_DOWNLOAD_SIZE = "currentDownloadSize";

	public abstract void handleRefresh(DownloadHandler dhandler);

	/**
	 * The callbacks a status listener must supply, one for each constant; DownloadNotifier
	 * implements them.
	 */
	public interface DownloadHandler {
		public abstract void handleDownLoadValid();

		public abstract void handleDownloadFailed();

		public abstract void handleDownloading();

		public abstract void handleWaitDownload();

	}
}
