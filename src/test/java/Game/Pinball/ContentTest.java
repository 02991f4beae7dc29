/*
 * Robolectric tests for content fetching: each test writes an index and its files into a temporary
 * folder served by a local ContentServer, runs ResourceDownloader on it, drains the main looper,
 * and then checks the files saved under the S-Pinball storage folder, what ContentManager loaded,
 * and how the game draws, plays sounds or opens links with that content. setUp has to run before
 * any fetch, because it sets the AsyncTask executor and the HTTP proxy properties that route the
 * request to the server. tearDown clears both properties again.
 */
package Game.Pinball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Content is fetched from the stand-in server behind downloadIndex's hash check: each test hands
 * ResourceDownloader the index request that downloadIndex makes.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
  /**
   * The root of this folder is the server's document root, and JUnit deletes it after each test.
   */
  @Rule public TemporaryFolder served = new TemporaryFolder();
  private ContentServer server;
  private Application context;
  private PinballGame game;
  private File storage;
  private String folder;

  /**
   * The order matters: the executor and the proxy are set before any fetch, and the files are
   * served before a test asks for them.
   */
  @Before
  public void setUp() throws IOException {
    // The background part of each AsyncTask runs at once; its result waits for the main looper.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    server = new ContentServer(served.getRoot());
    // With these JVM proxy properties, plain http requests made by the code under test go to the
    // local server's port, whatever host they name.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.port()));
    context = RuntimeEnvironment.getApplication();
    game = new PinballGame(context);
    game.load();
    // Downloaded files are expected here, with the index one level down in the locale folder.
    storage = new File(Environment.getExternalStorageDirectory(), "S-Pinball");
    // Folder name from the default locale, e.g. Locale.US gives "USA" + "en" = "USAen"; the index
    // is served and saved under this name.
    folder = Locale.getDefault().getISO3Country() + Locale.getDefault().getLanguage();
    // Real PNG and WAV bytes are copied from the app's resources, so the loaded content decodes as
    // images and sounds.
    serve("S-Pinball/wide.png", Files.readAllBytes(Paths.get("src/main/res/drawable/stelze.png")));
    serve("S-Pinball/timer.wav", Files.readAllBytes(Paths.get("src/main/res/raw/bump.wav")));
    serve("S-Pinball/gulp.wav", Files.readAllBytes(Paths.get("src/main/res/raw/gulp_x.wav")));
  }

  /**
   * The properties are cleared so that later tests in the same JVM are not routed to a stopped
   * server.
   */
  @After
  public void tearDown() {
    server.stop();
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
  }

  /**
   * The path is relative to the served root, so "x.png" lands beside the S-Pinball folder rather
   * than inside it.
   */
  private void serve(String path, byte[] body) throws IOException {
    File file = new File(served.getRoot(), path);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), body);
  }

  private void serveIndex(String body) throws IOException {
    serve("S-Pinball/" + folder + "/com.xml", ("<content>" + body + "</content>").getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Index with one 1000-long timer holding a linked graphic shown from begin to end, covering x
   * 100 to 500 and y 200 to 300, and timer.wav at 50; it also maps gulp.wav onto the GULP cue.
   */
  private void serveWideGraphic(int begin, int end) throws IOException {
    serveIndex("<timer time=\"1000\" mode=\"both\">"
        + "<graphic src=\"wide.png\" begin=\"" + begin + "\" end=\"" + end + "\" x=\"100\" y=\"200\" z=\"-1\""
        + " width=\"400\" height=\"100\" href=\"www.example.com/promo\"/>"
        + "<sound src=\"timer.wav\" begin=\"50\"/></timer>"
        + "<sound src=\"gulp.wav\" target=\"GULP\"/>");
  }

  /** A fresh set, as PinballGame makes it, fetched through the request that downloadIndex makes. */
  private ContentManager fetch(ContentManager content) {
    // The arguments are the base address, the index file name and its type.
    new ResourceDownloader(content).execute(
        new String[] {"http://www.content-server.example/S-Pinball/" + folder, "com.xml", "XML"});
    // The background part already ran inside execute; this runs the result delivery queued on the
    // main looper.
    ShadowLooper.idleMainLooper();
    return content;
  }

  /**
   * Counts only the glDrawElements calls made by this one draw, as the difference of the
   * recording's totals.
   */
  private int drawCount(RecordingGL gl) {
    int before = gl.count("glDrawElements");
    game.draw(gl.gl);
    return gl.count("glDrawElements") - before;
  }

  private boolean played(File file) {
    return shadowOf(((SoundPlayer) game.soundPlayer).pool).wasPathPlayed(file.getPath());
  }

  @Test
  public void theSetLandsUnderSPinballAndShowsInItsTimerWindow() throws IOException {
    serveWideGraphic(100, 600);
    ContentManager content = fetch(new ContentManager(true, context, game.soundPlayer));
    assertTrue(content.allLoaded);
    assertTrue(new File(storage, folder + "/com.xml").exists());
    // The index is saved only at folder/com.xml, not in a "2" subfolder.
    assertFalse(new File(storage, folder + "/2/com.xml").exists());
    assertTrue(new File(storage, "wide.png").exists());
    assertTrue(new File(storage, "gulp.wav").exists());

    game.background = content;
    RecordingGL gl = new RecordingGL();
    // After one step the timer is still before begin 100, so this count is the baseline without
    // the graphic.
    game.step(0, 0, 0);
    int outside = drawCount(gl);
    for (int i = 0; i < 150; i++) {
      game.step(0, 0, 0);
    }
    // After 151 steps the timer is inside the 100 to 600 window, so there is exactly one extra
    // draw, and timer.wav (at 50) has played.
    assertEquals("drawn at 150", outside + 1, drawCount(gl));
    assertTrue(played(new File(storage, "timer.wav")));
    for (int i = 0; i < 500; i++) {
      game.step(0, 0, 0);
    }
    // After 651 steps the timer is past end 600, so the count is back to the baseline.
    assertEquals("not drawn at 650", outside, drawCount(gl));

    // Multiball is started, and the first ball is then moved below the drain line and given 25
    // steps, so the GULP cue is played from the fetched file.
    game.onStatus("Multiball");
    ((Ball) game.balls.get(0)).posY = 900;
    for (int i = 0; i < 25; i++) {
      game.step(0, 0, 0);
    }
    assertTrue("the cue replaces the built-in gulp", played(new File(storage, "gulp.wav")));
  }

  @Test
  public void aTouchOnTheLinkedGraphicOpensItsLinkAndIsNoGameTouch() throws IOException {
    serveWideGraphic(0, 1000);
    game.background = fetch(new ContentManager(true, context, game.soundPlayer));
    // Three drains end the game; the 3010 steps that follow let the game over wait run out, so
    // newGamePossible holds.
    for (int i = 0; i < 3; i++) {
      PinballGameTest.drainAll(game);
    }
    for (int i = 0; i < 3010; i++) {
      game.step(0, 0, 0);
    }
    assertTrue(game.newGamePossible);

    // Both points lie in the graphic's rectangle (x 100 to 500, y 200 to 300), so each one opens
    // the link once.
    game.onTouch(150, 250);
    game.onTouch(480, 250);
    for (int i = 0; i < 2; i++) {
      Intent opened = shadowOf(context).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, opened.getAction());
      // The href is stored without a scheme and is opened with an http scheme in front.
      assertEquals("http://www.example.com/promo", opened.getDataString());
    }
    assertTrue("still game over", game.gameOver);

    // x 600 lies right of the rectangle's edge at 500, so this touch is a game touch and starts a
    // new game.
    game.onTouch(600, 250);
    assertNull(shadowOf(context).getNextStartedActivity());
    assertFalse("a new game", game.gameOver);
  }

  @Test
  public void anIndexThatDoesNotParseIsDeletedAndFetchedAgainOnlyOnce() throws IOException {
    // The index is cut short, so it cannot parse.
    serve("S-Pinball/" + folder + "/com.xml", "<content><timer".getBytes(StandardCharsets.UTF_8));
    ContentManager content = new ContentManager(true, context, game.soundPlayer);
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Standard output is captured so that the test can count the printed requests.
    System.setOut(new PrintStream(printed, true));
    try {
      fetch(content);
      assertFalse(new File(storage, folder + "/2/com.xml").exists());
      fetch(content);
      assertFalse(new File(storage, folder + "/2/com.xml").exists());
    } finally {
      // Restored in finally, so that a failing assertion does not leave output captured.
      System.setOut(out);
    }
    String request = "http://www.content-server.example/S-Pinball/" + folder;
    // split treats the address as a regex whose dots also match themselves; the -1 limit keeps a
    // trailing empty part, so one occurrence gives 2 parts, 2 - 1 = 1.
    assertEquals("downloadIndex once", 1, printed.toString().split(request, -1).length - 1);
    assertFalse(content.allLoaded);
  }

  @Test
  public void aSourceOutsideTheFolderIsNeitherSavedNorLoaded() throws IOException {
    serve("x.png", Files.readAllBytes(Paths.get("src/main/res/drawable/stelze.png")));
    // The src climbs out of the folder to the x.png served at the root.
    serveIndex("<timer time=\"1000\"><graphic src=\"../x.png\" begin=\"0\" end=\"1000\" x=\"0\" y=\"0\" z=\"-1\""
        + " width=\"10\" height=\"10\"/></timer>");
    ContentManager content = fetch(new ContentManager(true, context, game.soundPlayer));
    // The timer is still parsed into a group, but its graphic gets no bitmap, and the set counts
    // as not fully loaded.
    assertEquals(1, content.groups.size());
    assertFalse(new File(storage.getParentFile(), "x.png").exists());
    assertNull(((ImageSprite) ((EventTimer) content.groups.get(0)).graphics.get(0)).bitmap);
    assertFalse(content.allLoaded);
  }

  @Test
  public void aDeleteElementRemovesItsFileInsideTheFolderOnly() throws IOException {
    // The folder may not exist before any fetch has run.
    storage.mkdirs();
    File old = new File(storage, "old.png");
    File outside = new File(storage.getParentFile(), "keep.png");
    Files.write(old.toPath(), new byte[] {1});
    Files.write(outside.toPath(), new byte[] {1});
    // One delete names a file inside the folder, the other climbs out of it; only the first file
    // may go.
    serveIndex("<delete src=\"old.png\"/><delete src=\"../keep.png\"/>");
    fetch(new ContentManager(true, context, game.soundPlayer));
    assertFalse(old.exists());
    assertTrue(outside.exists());
  }
}
