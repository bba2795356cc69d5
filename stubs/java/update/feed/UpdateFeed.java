package update.feed;

/**
 * Stand-in for the app's update feed (the app-store-like service that names the newest release
 * and where to download it), which is not rebuilt. It reports no newer version: latest() answers
 * null unless a test's own call to setLatest names a release.
 */
public class UpdateFeed {

	public static class Release {
		public final int versionCode;
		public final String versionName;
		public final String url;
		public final String note;

		public Release(int versionCode, String versionName, String url, String note) {
			this.versionCode = versionCode;
			this.versionName = versionName;
			this.url = url;
			this.note = note;
		}
	}

	private static Release latest;

	/** For tests; null clears it again. */
	public static synchronized void setLatest(Release release) {
		latest = release;
	}

	public static synchronized Release latest() {
		return latest;
	}
}
