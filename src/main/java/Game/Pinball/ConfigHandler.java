/*
 * Parses the content configuration XML through SAX callbacks into timers, timed graphics and
 * sounds held by the ContentManager. A timer element creates an EventTimer, adds it to
 * content.groups and makes it current. Later graphic elements and timer sound elements attach to
 * that current timer, so they must follow a timer element. Graphic and sound elements also start a
 * background download of their src, and delete elements remove a local file.
 */
package Game.Pinball;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class ConfigHandler extends DefaultHandler {
	private final String baseUrl;
	final ContentManager content;
	EventTimer currentTimer;

	ConfigHandler(ContentManager content) {
		this.content = content;
		// The path part of this URL also names the local folder under external storage, both here
		// and in ResourceDownloader.
		baseUrl = "http://www.arcade-files.example/S-Pinball";
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equals("timer")) {
			// The time attribute is required. pretime defaults to 0, gameoverstart defaults to
			// false and becomes the timer's repeat flag, and a missing mode means both.
			currentTimer = new EventTimer(
					content,
					Integer.parseInt(attributes.getValue("time")),
					attributes.getValue("pretime") == null ? 0 : Integer.parseInt(attributes.getValue("pretime")),
					attributes.getValue("gameoverstart") == null ? false : Boolean.parseBoolean(attributes.getValue("gameoverstart")),
					attributes.getValue("mode"));
			content.groups.add(currentTimer);
		} else if (localName.equals("graphic")) {
			// The src is passed as both the file name and the resource type, so the finished task
			// calls checkResource with the file name.
			new ResourceDownloader(content).execute(new String[]{baseUrl, attributes.getValue("src"), attributes.getValue("src")});
			currentTimer.graphics.add(new ImageSprite(
					content,
					attributes.getValue("src"),
					Integer.parseInt(attributes.getValue("begin")),
					Integer.parseInt(attributes.getValue("end")),
					Float.parseFloat(attributes.getValue("x")),
					Float.parseFloat(attributes.getValue("y")),
					Float.parseFloat(attributes.getValue("z")),
					Float.parseFloat(attributes.getValue("width")),
					Float.parseFloat(attributes.getValue("height")),
					attributes.getValue("href"),
					attributes.getValue("mode")));
		} else if (localName.equals("sound")) {
			new ResourceDownloader(content).execute(new String[]{baseUrl, attributes.getValue("src"), attributes.getValue("src")});
			if (attributes.getValue("target") != null && !attributes.getValue("target").equals("timer")) {
				content.files.add(new SoundCue(
						content,
						attributes.getValue("src"),
						attributes.getValue("target")));
			} else {
				currentTimer.sounds.add(new SoundCue(
						content,
						attributes.getValue("src"),
						Integer.parseInt(attributes.getValue("begin")),
						attributes.getValue("mode")));
			}
		} else if (localName.equals("delete")) {
			try {
				URL url = new URL(baseUrl);
				String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
				File file = new File(storagePath + url.getPath());
				File file2 = new File(file, attributes.getValue("src"));
				// The canonical-path prefix test limits deletion to files inside that folder.
				if (file2.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator) && file2.exists()) {
					file2.delete();
				}
			} catch (MalformedURLException malformedURLException) {
				malformedURLException.printStackTrace();
			} catch (IOException ioException) {
				ioException.printStackTrace();
			}
		}
	}
}
