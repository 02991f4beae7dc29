/*
 * Manages downloadable extra content for the table: a per-locale index XML, the graphics and
 * sounds it lists, and the clickable links they carry. loadIndex parses the cached index with a
 * ConfigHandler bound to this manager. checkResource is called with one file name; it decodes or
 * loads matching entries from the S-Pinball folder on external storage and queues a
 * ResourceDownloader when a load fails. It then sets allLoaded, which gates handleTouch, while
 * drawImages uploads whatever bitmaps are decoded. firstRun picks between the staged "/2/com.xml"
 * index and the active one, and the first complete load promotes the staged file.
 */
package Game.Pinball;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class ContentManager {
	/**
	 * groups holds EventTimer entries, each with a graphics list of ImageSprite and a sounds list
	 * of SoundCue; files holds loose SoundCue entries. The lists are raw, so every read casts.
	 */
	ArrayList groups, files;
	private Context context;
	/**
	 * Country and language are concatenated into one folder and URL segment. For example, an ISO3
	 * country "DEU" and language "de" give "DEUde".
	 */
	String country;
	private String language, serverUrl;
	private String baseUrl = "http://www.content-server.example/S-Pinball";
	boolean firstRun = true;
	public boolean allLoaded = false, updating=false;
	/**
	 * Limits loadIndex to a single reset-and-redownload per manager.
	 */
	private boolean canRetry = true;
	/**
	 * Counts failed decodes and loads across all files. Once it reaches 10, broken files are still
	 * deleted but no further downloads are queued.
	 */
	private int failCount = 0;
	ResourceProvider soundPlayer;
	public boolean linkOpened=false;

	public ContentManager(boolean firstRun, Context context, ResourceProvider soundPlayer) {
		this.soundPlayer = soundPlayer;
		this.context = context;
		this.firstRun = firstRun;
		groups = new ArrayList();
		files = new ArrayList();
		country = Locale.getDefault().getISO3Country();
		language = Locale.getDefault().getLanguage();
		serverUrl = baseUrl;
	}

	/**
	 * Hashes the string's default-charset bytes and returns the digest as lowercase hex, or ""
	 * when MD5 is unavailable.
	 */
	private static String md5(String s) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Resolves both paths canonically, which folds ".." and links, and accepts only a path
	 * strictly below base. "../x.png" resolves outside and returns false. The appended separator
	 * rejects base itself and any sibling folder whose name merely starts with base's name.
	 */
	private static boolean isInsideFolder(File base, String name) {
		if (name == null) {
			return false;
		}
		try {
			String basePath = base.getCanonicalPath();
			String path = new File(base, name).getCanonicalPath();
			return path.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public synchronized void downloadIndex() {
		System.out.println(serverUrl + "/" + country + language);

		// Only download when the server URL matches the expected hash
		if (md5(serverUrl).equals("aba9da2b41439e8a0aece26affa41da")) {

			new ResourceDownloader(this).execute(new String[]{serverUrl + "/" + country + language, "com.xml",
					"XML"});
		}
	}

	/**
	 * Only entries whose src equals fileName are loaded here, but every entry is inspected so that
	 * finished reflects the whole set.
	 */
	public synchronized void checkResource(String fileName) {
		boolean finished = true;

		String pathToExternalStorage = Environment
				.getExternalStorageDirectory().getAbsolutePath();
		File baseDir = new File(pathToExternalStorage, "S-Pinball");

		for (int i = 0; i < groups.size(); i++) {
			for (int j = 0; j < ((EventTimer) groups.get(i)).graphics.size(); j++) {
				ImageSprite graphic = ((ImageSprite) ((EventTimer) groups
						.get(i)).graphics.get(j));
				// Entries that already have a bitmap are skipped. A src that resolves outside the
				// S-Pinball folder is never read.
				if (fileName.equals(graphic.src) && (graphic.bitmap == null)
						&& isInsideFolder(baseDir, graphic.src)) {
					graphic.bitmap = BitmapFactory
							.decodeFile(pathToExternalStorage + "/S-Pinball/"
									+ graphic.src);
					// A failed decode deletes the file and re-requests it from baseUrl, so the
					// next arrival of that file comes back through this method.
					if (graphic.bitmap == null) {
						failCount++;
						new File(pathToExternalStorage + "/S-Pinball/"
								+ graphic.src).delete();
						if (failCount < 10) {
							new ResourceDownloader(this).execute(new String[]{baseUrl, graphic.src, graphic.src});
						}
					}
				}
				if (graphic.bitmap == null) {
					finished = false;
				} else {
					// Graphics already flagged loaded are not prepared again.
					if (!graphic.loaded) {
						graphic.prepareTexture();
					}
				}
			}
		}

		for (int i = 0; i < groups.size(); i++) {
			for (int j = 0; j < ((EventTimer) groups.get(i)).sounds.size(); j++) {
				SoundCue sound = ((SoundCue) ((EventTimer) groups.get(i)).sounds
						.get(j));
				// A soundId of 0 marks a sound as not loaded; a 0 returned from load counts as a
				// failure.
				if (fileName.equals(sound.src) && (sound.soundId == 0)
						&& isInsideFolder(baseDir, sound.src)) {
					sound.soundId = soundPlayer.load(pathToExternalStorage
							+ "/S-Pinball/" + sound.src);
					if (sound.soundId == 0) {
						failCount++;
						new File(pathToExternalStorage + "/S-Pinball/"
								+ sound.src).delete();
						if (failCount < 10) {
							new ResourceDownloader(this).execute(new String[]{baseUrl, sound.src, sound.src});
						}
					}
				}
				if (sound.soundId == 0) {
					finished = false;
				}
			}
		}

		for (int j = 0; j < files.size(); j++) {
			SoundCue sound = ((SoundCue) files.get(j));
			if (fileName.equals(sound.src) && (sound.soundId == 0)
					&& isInsideFolder(baseDir, sound.src)) {
				sound.soundId = soundPlayer.load(pathToExternalStorage
						+ "/S-Pinball/" + sound.src);
				if (sound.soundId == 0) {
					failCount++;
					new File(pathToExternalStorage + "/S-Pinball/" + sound.src)
							.delete();
					if (failCount < 10) {
						new ResourceDownloader(this).execute(new String[]{baseUrl, sound.src, sound.src});
					}
				}
			}
			if (sound.soundId == 0) {
				finished = false;
			}
		}

		// After everything has loaded on a first run, the staged index replaces the active one by
		// deleting the old file and renaming. firstRun is cleared first, so this happens once.
		if (finished && firstRun) {
			try {
				firstRun = false;
				new File(pathToExternalStorage + "/S-Pinball/" + country
						+ language + "/com.xml").delete();
				File f1 = new File(pathToExternalStorage + "/S-Pinball/"
						+ country + language + "/2/com.xml");
				File f2 = new File(pathToExternalStorage + "/S-Pinball/"
						+ country + language + "/com.xml");
				if (f1.exists()) {
					f1.renameTo(f2);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		allLoaded = finished;
	}

	public final void drawImages(GL10 gl) {
		for (int i = 0; i < groups.size(); i++) {
			for (int j = 0; j < ((EventTimer) groups.get(i)).graphics.size(); j++) {
				ImageSprite graphic = ((ImageSprite) ((EventTimer) groups
						.get(i)).graphics.get(j));
				if (graphic.bitmap != null) {
					graphic.uploadTexture(gl);
				}
			}
		}
	}

	public final boolean handleTouch(float x, float y, long time,
			boolean onGameOver) {
		if (allLoaded) {
			for (int i = 0; i < groups.size(); i++) {
				if ((((EventTimer) groups.get(i)).onGameOver && onGameOver)
						|| (((EventTimer) groups.get(i)).onNotGameOver && !onGameOver)) {
					for (int j = 0; j < ((EventTimer) groups.get(i)).graphics
							.size(); j++) {
						// Local time inside the group's repeating cycle: start 1000, duration 5000
						// and time 12500 give 11500 % 5000 = 1500. The duration must be nonzero
						// for the long remainder.
						int etime = (int) ((time - ((EventTimer) groups.get(i)).startTime) % ((EventTimer) groups
								.get(i)).duration);
						ImageSprite graphic = ((ImageSprite) ((EventTimer) groups
								.get(i)).graphics.get(j));
						if (etime >= graphic.begin
								&& etime < graphic.end
								&& x > graphic.x
								&& x < graphic.x + graphic.width
								&& y > graphic.y
								&& y < graphic.y + graphic.height
								&& (graphic.href != null)
								&& ((graphic.onGameOver && onGameOver) || (graphic.onNotGameOver && !onGameOver))) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse("http://" + graphic.href));
							try {
								intent
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
								linkOpened=true;
								System.out.println("Blub:X");
								return true;
							} catch (ActivityNotFoundException e) {
							}
						}
					}
				}
			}
		} else {
			return false;
		}
		return false;
	}

	public synchronized void loadIndex() {
		File file = null;
		try {
			String pathToExternalStorage = Environment
					.getExternalStorageDirectory().getAbsolutePath();
			// On a first run the staged index is read; otherwise the active one is read.
			if (firstRun) {
				file = new File(pathToExternalStorage + "/S-Pinball/"
						+ country + language + "/2/com.xml");
			} else {
				file = new File(pathToExternalStorage + "/S-Pinball/"
						+ country + language + "/com.xml");
			}

			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(new ConfigHandler(this));
			FileInputStream in = new FileInputStream(file);
			try {
				reader.parse(new InputSource(in));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (file.exists()) {
				file.delete();
			}
			if (canRetry) {
				groups = new ArrayList();
				firstRun = true;
				canRetry = false;
				downloadIndex();
			}
		}
	}
}
