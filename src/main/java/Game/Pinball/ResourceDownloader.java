/*
 * Downloads one file from the content server on a background thread and reports it to the
 * ContentManager. download makes up to 50 attempts, writing into a temp folder before moving
 * non-XML files into place. onPostExecute then reloads the index or checks the resource on the UI
 * thread.
 */
package Game.Pinball;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

final class ResourceDownloader extends AsyncTask {
	final ContentManager content;

	ResourceDownloader(ContentManager content) {
		this.content = content;
	}

	// params: base URL, file name, resource type ("XML" marks the index file).
	// Files are written into a "/2" temp folder first; non-XML files are then moved into place.
	private String download(String... params) {
		boolean retry = true;
		int attempts = 0;
		String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File targetFile = null;

		block_downloader: while (retry && attempts < 50) {
			try {
				URL url = new URL(params[0]);
				File tempDir = new File(storagePath + url.getPath() + "/2");
				File targetDir = new File(storagePath + url.getPath());
				File tempFile = new File(tempDir, params[1]);
				File candidate = new File(targetDir, params[1]);
				// A name that resolves outside either folder, such as one containing '..', ends
				// the task without retrying.
				if (!isInside(tempDir, tempFile) || !isInside(targetDir, candidate)) {
					retry = false;
					break block_downloader;
				}
				targetFile = candidate;
				if (tempFile.exists()) {
					tempFile.delete();
				}
				// Existing files are skipped, except the XML index on first run, which is fetched
				// again.
				if (!targetFile.exists() || content.firstRun && params[2].equals("XML")) {
					String fileName = params[1];
					if (params[2].equals("XML")) {
						// A timestamp query and disabled caches ask the server for a fresh copy
						// rather than a cached one.
						fileName = fileName + "?time=" + new Date().getTime();
					}
					URLConnection urlConnection = new URL(params[0] + "/" + fileName).openConnection();
					urlConnection.setDefaultUseCaches(false);
					urlConnection.setUseCaches(false);
					urlConnection.setIfModifiedSince(1);
					urlConnection.connect();
					InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
					tempDir.mkdirs();
					OutputStream fileOutputStream = new FileOutputStream(tempFile);
					byte[] buffer = new byte[1024];
					do {
						int read;
						if ((read = inputStream.read(buffer)) == -1) {
							fileOutputStream.flush();
							fileOutputStream.close();
							inputStream.close();
							if (params[2].equals("XML")) {
								break block_downloader;
							}
							tempFile.renameTo(targetFile);
							retry = false;
							continue block_downloader;
						}
						fileOutputStream.write(buffer, 0, read);
					} while (true);
				}
				retry = false;
			} catch (Exception exception) {
				exception.printStackTrace();
				// A failed attempt removes the target file and counts toward the 50-attempt limit.
				if (targetFile != null && targetFile.exists() && !params[2].equals("XML")) {
					targetFile.delete();
				}
				attempts++;
				retry = true;
			}
		}
		return params[2];
	}

	private static boolean isInside(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		// The separator suffix means the folder itself does not count as being inside it.
		return file.getCanonicalPath().startsWith(base + File.separator);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast works because ConfigHandler passes a String[] as the varargs array.
		return this.download((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object object) {
		String string = (String) object;
		super.onPostExecute(string);
		// Runs on the UI thread; ConfigHandler passes file names as the type, so those files reach
		// checkResource.
		if (string.equals("XML")) {
			content.loadIndex();
		} else {
			content.checkResource(string);
		}
	}
}
