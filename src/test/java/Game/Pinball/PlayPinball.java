/*
 * Test helpers and a free-running test that stand in for the Android host: launch builds the
 * activity through its lifecycle with an accelerometer added, surface feeds it the GL callbacks,
 * and frame, touch, menu and shake each turn one action into a real callback on the activity.
 * PinballActivityTest uses the helpers, while play reads a move file and delivers each move just
 * before its frame is drawn. Every 500 frames play prints the game's state, and at the end it
 * prints the scores saved in preferences.
 */
package Game.Pinball;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Plays the host's part for PinballActivity under Robolectric: launches it on a device with an
 * accelerometer, gives it an 800 x 480 surface with the stand-in GL10, draws N frames 16 ms apart
 * and delivers the moves of FILE, one a line: "FRAME down|move|up X Y" (one finger, screen pixels),
 * "FRAME menu" or "FRAME shake X Y Z" (an accelerometer reading).
 *
 *   mvn -q test -Dtest=PlayPinball -Dmoves=FILE -Dframes=N
 */
@RunWith(RobolectricTestRunner.class)
public class PlayPinball {

  /**
   * The accelerometer is added after create but before resume, because onResume registers with
   * getDefaultSensor and would otherwise find none.
   */
  static PinballActivity launch() {
    ActivityController<PinballActivity> controller = Robolectric.buildActivity(PinballActivity.class).create();
    shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE))
        .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    return controller.start().postCreate(null).resume().visible().get();
  }

  /**
   * onSurfaceCreated starts the frame clock and uploads textures; the 800 x 480 size then gives
   * halfWidth a real aspect ratio instead of the default 1 x 1.
   */
  static RecordingGL surface(PinballActivity activity) {
    RecordingGL gl = new RecordingGL();
    activity.onSurfaceCreated(gl.gl, null);
    activity.onSurfaceChanged(gl.gl, 800, 480);
    return gl;
  }

  /** Advances the clock by 16 ms (about 60 frames a second) and draws one frame. */
  static void frame(PinballActivity activity, RecordingGL gl) {
    ShadowSystemClock.advanceBy(Duration.ofMillis(16));
    activity.onDrawFrame(gl.gl);
  }

  /**
   * The event has one pointer with id 0 and zero times; it is recycled once dispatching is done.
   */
  static void touch(PinballActivity activity, int action, float x, float y) {
    MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
    activity.dispatchTouchEvent(event);
    event.recycle();
  }

  /**
   * Only a key down is sent, which is what onKeyDown acts on, so each call toggles nudging once.
   */
  static void menu(PinballActivity activity) {
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
  }

  /**
   * The first reading after launch only sets the last reading; each later one becomes a nudge of
   * its change times 100,000.
   */
  static void shake(PinballActivity activity, float x, float y, float z) {
    SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
        .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, y, z}).build());
  }

  /**
   * move[0] is the frame, move[1] the verb, and the numbers follow; a line with too few fields
   * throws when a number is read.
   */
  private static void deliver(PinballActivity activity, String[] move) {
    switch (move[1]) {
      case "down": touch(activity, MotionEvent.ACTION_DOWN, Float.parseFloat(move[2]), Float.parseFloat(move[3])); break;
      case "move": touch(activity, MotionEvent.ACTION_MOVE, Float.parseFloat(move[2]), Float.parseFloat(move[3])); break;
      case "up": touch(activity, MotionEvent.ACTION_UP, Float.parseFloat(move[2]), Float.parseFloat(move[3])); break;
      case "menu": menu(activity); break;
      case "shake": shake(activity, Float.parseFloat(move[2]), Float.parseFloat(move[3]), Float.parseFloat(move[4])); break;
      default: throw new IllegalArgumentException("unknown move: " + String.join(" ", move));
    }
  }

  @Test
  public void play() throws Exception {
    // The default of 3000 frames at 16 ms is 48 s of play.
    int frames = Integer.parseInt(System.getProperty("frames", "3000"));
    List<String[]> moves = new ArrayList<>();
    if (System.getProperty("moves") != null) {
      for (String line : Files.readAllLines(Paths.get(System.getProperty("moves")))) {
        if (!line.trim().isEmpty()) {
          // Blank lines are skipped, and fields may be separated by any run of whitespace.
          moves.add(line.trim().split("\\s+"));
        }
      }
    }
    PinballActivity activity = launch();
    RecordingGL gl = surface(activity);
    PinballGame game = activity.game;
    for (int frame = 1; frame <= frames; frame++) {
      // Every move is checked each frame, so moves sharing a frame are delivered in file order
      // before that frame steps.
      for (String[] move : moves) {
        if (Integer.parseInt(move[0]) == frame) {
          deliver(activity, move);
        }
      }
      frame(activity, gl);
      if (frame % 500 == 0) {
        System.out.println("frame " + frame + ": score " + game.scoreValue + ", spare balls " + game.extraBallsLeft
            + ", balls " + game.balls.size() + ", " + (game.gameOver ? "game over" : "playing")
            + ", best " + game.highScoreValue + ", draws " + gl.count("glDrawElements"));
      }
    }
    // Prints the saved last score (LS) and best score (HS), both 0 when nothing was saved.
    SharedPreferences saved = activity.getSharedPreferences("S-PINBALL", 0);
    System.out.println("saved S-PINBALL-LS " + saved.getLong("S-PINBALL-LS", 0) + ", S-PINBALL-HS " + saved.getLong("S-PINBALL-HS", 0));
  }
}
