/*
 * Robolectric tests drive PinballActivity through the PlayPinball helpers: each test launches it
 * with an accelerometer, gives it an 800 x 480 RecordingGL surface and draws frames 16 ms apart,
 * so each frame is 16 game steps. Touches, the menu key and accelerometer readings are sent
 * between frames, and the results are read from the game's fields, the recorded GL calls and the
 * sounds played. Together they check the step count per frame and its cap, the plunger drag, the
 * flipper halves, the pause marker, tilting, the projection and a new game after game over.
 */
package Game.Pinball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** Drives PinballActivity the way PlayPinball does. */
@RunWith(RobolectricTestRunner.class)
public class PinballActivityTest {
  private PinballActivity activity;
  private PinballGame game;
  private RecordingGL gl;

  /**
   * The surface is created after launch, and its creation starts the frame clock from the shadow
   * clock's time.
   */
  @Before
  public void setUp() {
    activity = PlayPinball.launch();
    gl = PlayPinball.surface(activity);
    game = activity.game;
  }

  private void frames(int n) {
    for (int i = 0; i < n; i++) {
      PlayPinball.frame(activity, gl);
    }
  }

  /** One reading a frame, swinging 40 m/s² on two axes. */
  private void shakeHard(int readings) {
    // Even readings are (0, 0, 9.8) and odd ones (40, 40, 9.8), so x and y change by 40 each time,
    // a nudge of 40 * 100000 = 4,000,000 on each of the two axes.
    for (int i = 0; i < readings; i++) {
      PlayPinball.shake(activity, i % 2 * 40, i % 2 * 40, 9.8f);
      frames(1);
    }
  }

  /**
   * A tilt is seen through either of the two thunder sounds.
   */
  private boolean tilted() {
    return shadowOf(((SoundPlayer) game.soundPlayer).pool).wasResourcePlayed(R.raw.thundr04)
        || shadowOf(((SoundPlayer) game.soundPlayer).pool).wasResourcePlayed(R.raw.thunder3);
  }

  @Test
  public void texturesAreUploadedAndEachFrameStepsOncePerMillisecondAndDrawsTheTable() {
    assertTrue(game.textureId > 0);
    // At least one texture for the table, one per flipper and 50 more are generated.
    assertTrue(gl.count("glGenTextures") >= 1 + game.flippers.size() + 50);
    frames(10);
    int ticks = game.tickCounter;
    int draws = gl.count("glDrawElements");
    frames(1);
    // One frame advances the shadow clock by 16 ms, so the game steps 16 times.
    assertEquals(ticks + 16, game.tickCounter);
    // Each frame draws at least the table, each flipper and two elements per ball.
    assertTrue(gl.count("glDrawElements") - draws >= 1 + game.flippers.size() + 2 * game.balls.size());
    ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
    frames(1);
    // The 10 s gap is capped at MAX_STEPS_PER_FRAME, so it adds 100 steps, not 10,000.
    assertEquals("a long gap is not caught up", ticks + 16 + 100, game.tickCounter);
  }

  @Test
  public void aDownwardDragShootsTheRestingBallUpItsLane() {
    // 120 frames (1920 steps) let the first ball settle on the plunger at y about 554.
    frames(120);
    Ball ball = (Ball) game.balls.get(0);
    assertEquals(554, ball.posY, 3);
    PlayPinball.touch(activity, MotionEvent.ACTION_DOWN, 100, 100);
    // A 200-pixel drag down on a 480-pixel view pulls by -(200) * 2 * halfHeight / 480, about -167
    // table units at zoom 1.
    PlayPinball.touch(activity, MotionEvent.ACTION_MOVE, 100, 300);
    frames(7);
    assertTrue("pulled down", game.starter.position < game.starter.length - 100);
    // Lifting the pull finger sets the pull back to 0 and releases the plunger.
    PlayPinball.touch(activity, MotionEvent.ACTION_UP, 100, 300);
    frames(25);
    assertTrue("shot up: " + ball.posY, ball.posY < 400);
  }

  @Test
  public void eachHalfOfTheScreenWorksItsFlippers() {
    // x 100 is left of 400, half of the 800-pixel width.
    PlayPinball.touch(activity, MotionEvent.ACTION_DOWN, 100, 240);
    assertTrue(game.stern.active);
    assertTrue(game.flipperLinks.active);
    assertFalse(game.flipperRechts.active);
    PlayPinball.touch(activity, MotionEvent.ACTION_UP, 100, 240);
    assertFalse(game.stern.active);
    // x 700 is in the right half, which raises both right flippers and leaves stern down.
    PlayPinball.touch(activity, MotionEvent.ACTION_DOWN, 700, 240);
    assertTrue(game.flipperRechts.active);
    assertTrue(game.flipperRechts2.active);
    assertFalse(game.stern.active);
    PlayPinball.touch(activity, MotionEvent.ACTION_UP, 700, 240);
    assertFalse(game.flipperRechts.active);
  }

  @Test
  public void theMenuKeyPausesWithTheMarkerAndTurnsNudgingOff() {
    frames(20);
    int draws = gl.count("glDrawElements");
    frames(1);
    int perFrame = gl.count("glDrawElements") - draws;
    // The menu key turns nudging off, and showControlState puts the game into mode 1, in which
    // steps do not advance the tick counter.
    PlayPinball.menu(activity);
    assertEquals(1, game.mode);
    int ticks = game.tickCounter;
    frames(10);
    assertEquals(ticks, game.tickCounter);
    draws = gl.count("glDrawElements");
    frames(1);
    // The control marker adds exactly one draw to a frame.
    assertEquals("the marker is drawn", perFrame + 1, gl.count("glDrawElements") - draws);

    // In mode 1, only the down resumes play (mode 2); the up is consumed as well, so it releases
    // no flipper.
    PlayPinball.touch(activity, MotionEvent.ACTION_DOWN, 400, 240);
    PlayPinball.touch(activity, MotionEvent.ACTION_UP, 400, 240);
    assertEquals(2, game.mode);
    frames(40);
    assertTrue(game.tickCounter > ticks);
    // With nudging off, onSensorChanged only stores each reading, so even 100 hard readings do not
    // tilt.
    shakeHard(100);
    assertFalse(tilted());
  }

  @Test
  public void restingReadingsNeverTiltAndAHardShakeDoes() {
    for (int i = 0; i < 500; i++) {
      // The readings change by at most 0.1 per axis, so each nudge stays at or under 10,000.
      PlayPinball.shake(activity, 0.05f * (i % 3), -0.05f * (i % 2), 9.81f + 0.05f * (i % 2));
      frames(1);
    }
    assertFalse(tilted());
    shakeHard(10);
    assertTrue(tilted());
  }

  @Test
  public void theProjectionFollowsTheCamera() {
    frames(1);
    Object[] first = gl.last("glOrthof");
    // Both bounds must be finite from the very first frame.
    assertTrue("the first frame is projected finite", Math.abs((Float) first[0]) + Math.abs((Float) first[1]) < 1e6f);
    frames(119);
    float restingY = game.cameraY;
    PlayPinball.touch(activity, MotionEvent.ACTION_DOWN, 100, 100);
    PlayPinball.touch(activity, MotionEvent.ACTION_MOVE, 100, 300);
    frames(7);
    PlayPinball.touch(activity, MotionEvent.ACTION_UP, 100, 300);
    frames(40);
    assertTrue(game.cameraY < restingY - 100);
    Object[] ortho = gl.last("glOrthof");
    float left = (Float) ortho[0], right = (Float) ortho[1], bottom = (Float) ortho[2], top = (Float) ortho[3];
    assertEquals(game.cameraX, (left + right) / 2, 0.01);
    assertEquals(game.cameraY, (bottom + top) / 2, 0.01);
    // bottom - top is 2 * VIEW_HALF_HEIGHT / zoom = 400 / zoom.
    assertEquals("y grows downward, scaled by the zoom", 400 / game.cameraZoom, bottom - top, 0.01);
    // The width-to-height ratio equals the surface's 800 / 480.
    assertEquals(800f / 480f, (right - left) / (bottom - top), 0.001);
  }

  @Test
  public void aTouchAfterTheGameOverWaitStartsANewGame() {
    frames(10);
    // Each round moves every ball below the drain line and draws 2 frames (32 steps) to let the
    // game see it; three rounds use up the spare balls.
    for (int i = 0; i < 3; i++) {
      for (Object ball : game.balls) {
        ((Ball) ball).posY = 900;
      }
      frames(2);
    }
    assertTrue(game.gameOver);
    PlayPinball.touch(activity, MotionEvent.ACTION_DOWN, 400, 240);
    // This touch comes before the wait is over, so the game stays over.
    PlayPinball.touch(activity, MotionEvent.ACTION_UP, 400, 240);
    assertTrue(game.gameOver);
    // 190 frames are 3040 ms, enough for the wait to run out before the next touch.
    frames(190);
    PlayPinball.touch(activity, MotionEvent.ACTION_DOWN, 400, 240);
    PlayPinball.touch(activity, MotionEvent.ACTION_UP, 400, 240);
    assertFalse(game.gameOver);
    frames(1);
    assertEquals(1, game.balls.size());
  }
}
