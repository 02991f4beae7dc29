/*
 * Robolectric tests drive PinballGame directly, with no activity or GL: each step(0, 0, 0) is one
 * millisecond of play without a nudge. The tests put balls at chosen positions or speeds, press
 * flippers, and call onStatus with event names to check scoring, lamps, flippers, draining,
 * multiball, tilting, saved scores and sounds through the SoundPool shadow. drainAll is shared
 * with ContentTest and moves every ball below the drain line before stepping.
 */
package Game.Pinball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinballGameTest {
  private Context context;
  private PinballGame game;

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    game = new PinballGame(context);
    game.load();
  }

  private void steps(int n) {
    for (int i = 0; i < n; i++) {
      game.step(0, 0, 0);
    }
  }

  /** Moves every ball below the drain line and steps until each has been updated there. */
  static void drainAll(PinballGame game) {
    for (Object ball : game.balls) {
      ((Ball) ball).posY = 900;
    }
    for (int i = 0; i < 25; i++) {
      game.step(0, 0, 0);
    }
  }

  /**
   * Looks up the play in the shadow of the SoundPool inside SoundPlayer, which is why
   * game.soundPlayer is cast.
   */
  private boolean played(int resId) {
    return shadowOf(((SoundPlayer) game.soundPlayer).pool).wasResourcePlayed(resId);
  }

  @Test
  public void theBallRestsOnThePullDownPlungerAndAPullShootsItUpToScore() {
    // 2000 steps let the first ball settle on the plunger in the left lane, at rest with no score.
    steps(2000);
    Ball ball = (Ball) game.balls.get(0);
    assertTrue("in the left lane: " + ball.posX, ball.posX > 10 && ball.posX < 50);
    assertEquals(554, ball.posY, 3);
    assertEquals(0, game.scoreValue);

    // The plunger is held pulled for 100 steps; setting the pull back to 0 fires it.
    game.setPull(-150);
    steps(100);
    game.setPull(0);
    steps(400);
    assertTrue("shot up the lane: " + ball.posY, ball.posY < 400);
    // 3000 more steps let the shot ball reach something that scores.
    steps(3000);
    assertTrue(game.scoreValue > 0);
  }

  @Test
  public void aBallMeetingTheLaneBumperFromTheRightBouncesOff() {
    steps(2);
    Ball ball = (Ball) game.balls.get(0);
    // The ball is placed just right of x 90 at y 569 and moves left at 0.05 per step; after 25
    // steps it must be moving right.
    ball.posX = 90 + 11.5f;
    ball.posY = 569;
    ball.velX = -0.05f;
    ball.velY = 0;
    steps(25);
    assertTrue("velX " + ball.velX, ball.velX > 0);
  }

  @Test
  public void railWallsOfEachShapeKeepTheirElasticityAndFriction() {
    RingPath path = new RingPath(game);
    for (byte shape = 0; shape <= 1; shape++) {
      // The second segment built from a rail curve is a Wand, and for both shape 0 and shape 1 it
      // keeps stiffness 0.5 and friction 0.1.
      Wand wall = (Wand) new RailCurve(path, 0, 1.5707964f, 10, 0, 0.1f, shape).buildSegments().get(1);
      assertEquals(0.5f, wall.stiffness, 0);
      assertEquals(0.1f, wall.friction, 0);
    }
  }

  @Test
  public void aSecondLoadKeepsTheTableAndItsLamps() {
    steps(100);
    // Loading again must not lose the lamps or the table: o0 still animates its lamp, and the ball
    // still comes to rest at y 554.
    game.load();
    game.onStatus("o0");
    assertTrue(game.lampsOben[0].animated);
    steps(2000);
    assertEquals(554, ((Ball) game.balls.get(0)).posY, 3);
  }

  @Test
  public void drainingSpendsTheSpareBallsAndThenEndsTheGame() {
    steps(10);
    drainAll(game);
    // The first drain spends one of the 2 spare balls and places a new ball.
    assertEquals(1, game.extraBallsLeft);
    assertEquals(1, game.balls.size());
    assertFalse(game.gameOver);
    drainAll(game);
    drainAll(game);
    assertEquals(0, game.extraBallsLeft);
    assertTrue(game.gameOver);
    assertEquals(0, game.balls.size());
    // 100 steps after game over place no ball.
    steps(100);
    assertEquals("no ball is placed while the game is over", 0, game.balls.size());
  }

  @Test
  public void flippersRiseWhilePressedAndShiftTheRolloverLamps() {
    steps(300);
    // At rest stern sits at its upper limit; pressing left takes it and flipperLinks to their
    // lower limits.
    assertEquals(game.stern.upperLimit, game.stern.angle, 0);
    game.onStatus("o0");
    game.pressLeft();
    steps(300);
    assertEquals(game.stern.lowerLimit, game.stern.angle, 0);
    assertEquals(game.flipperLinks.lowerLimit, game.flipperLinks.angle, 0);
    // With o0 lit, pressing left moves the lit lamp from 0 to 2, without lighting the dim lamp at
    // 2.
    assertTrue(game.lampsOben[2].animated);
    assertFalse(game.lampsOben[0].animated);
    assertFalse(game.dimLampsOben[2].animated);
    game.releaseLeft();
    steps(300);
    assertEquals(game.stern.upperLimit, game.stern.angle, 0);

    // The right flippers rest at their lower limits and rise to the upper ones when pressed;
    // pressing right moves the lit lamp back to 0.
    assertEquals(game.flipperRechts.lowerLimit, game.flipperRechts.angle, 0);
    game.pressRight();
    steps(300);
    assertEquals(game.flipperRechts.upperLimit, game.flipperRechts.angle, 0);
    assertEquals(game.flipperRechts2.upperLimit, game.flipperRechts2.angle, 0);
    assertTrue(game.lampsOben[0].animated);
    game.releaseRight();
    steps(300);
    assertEquals(game.flipperRechts.lowerLimit, game.flipperRechts.angle, 0);
  }

  @Test
  public void rolloversPayWhileUnlitAndAFullTopRowPaysObenLater() {
    steps(10);
    game.onStatus("o0");
    game.onStatus("o0");
    // Two o0 events make 400, u3 adds 200, and o1 with o2 add 800 more, completing the top row.
    assertEquals(400, game.scoreValue);
    game.onStatus("u3");
    assertEquals(600, game.scoreValue);
    game.onStatus("o1");
    game.onStatus("o2");
    assertEquals(1400, game.scoreValue);
    // After 499 steps the full row is still lit; 2 steps later it has paid 10,000, and every lamp
    // of the row has changed to its dim lamp.
    steps(499);
    assertTrue(game.lampsOben[0].animated);
    steps(2);
    assertEquals(11400, game.scoreValue);
    for (int i = 0; i < 3; i++) {
      assertFalse(game.lampsOben[i].animated);
      assertTrue(game.dimLampsOben[i].animated);
    }
  }

  @Test
  public void fullTopAndLowerRowsOnOneTickBothPayLater() {
    // All six lower and all three top rollovers are lit on the same tick.
    for (String rollover : new String[] {"u0", "u1", "u2", "u3", "u4", "u5", "o0", "o1", "o2"}) {
      game.onStatus(rollover);
    }
    long lit = game.scoreValue;
    steps(501);
    // Each full row pays its 10,000 once after the wait.
    assertEquals(lit + 10000 + 10000, game.scoreValue);
    assertFalse(game.lampsOben[0].animated);
    assertFalse(game.lampsUnten[0].animated);
  }

  @Test
  public void starAndBothTrianglesPayTheirSetOnce() {
    game.onStatus("SternXR");
    game.onStatus("LinkesDXL");
    // SternXR and LinkesDXL make 1000; RechtesDXR brings the total to 1300 and completes the set,
    // which adds 10,000.
    assertEquals(1000, game.scoreValue);
    game.onStatus("RechtesDXR");
    assertEquals(1300 + 10000, game.scoreValue);
    game.onStatus("SternXL");
    game.onStatus("LinkesDXR");
    // The second round scores its 1000 but does not pay the set bonus again.
    assertEquals(11300 + 1000, game.scoreValue);
  }

  @Test
  public void passingABonusThresholdGrantsOneSpareBall() {
    game.scoreValue = 99900;
    // The o0 award carries the score past the threshold from 99,900, so the spare balls go from 2
    // to 3, and o1 does not add a second ball.
    game.onStatus("o0");
    assertEquals(3, game.extraBallsLeft);
    game.onStatus("o1");
    assertEquals(3, game.extraBallsLeft);
    assertTrue(played(R.raw.extraball));
  }

  @Test
  public void multiballAddsSixBallsAndTheLowerFlippersUntilOneIsLeft() {
    steps(50);
    game.onStatus("Multiball");
    // Multiball adds six balls to the first one, and it raises both lower flippers.
    assertEquals(7, game.ballCount);
    assertEquals(7, game.balls.size());
    assertTrue(game.flipperDown1.active);
    assertTrue(game.flipperDown2.active);
    Ball first = (Ball) game.balls.get(0);
    for (int i = 1; i < 7; i++) {
      ((Ball) game.balls.get(i)).posY = 900;
    }
    // Once the other six have drained over 25 steps, only the first ball is left, the lower
    // flippers drop, and no spare ball is spent.
    steps(25);
    assertEquals(1, game.ballCount);
    assertTrue(game.balls.contains(first));
    assertFalse(game.flipperDown1.active);
    assertFalse(game.flipperDown2.active);
    assertEquals(2, game.extraBallsLeft);
  }

  @Test
  public void hardShakingTiltsAndRestingNeverDoes() throws Exception {
    for (int i = 0; i < 1000; i++) {
      // Small nudges over 1000 steps stay under the tilt limits.
      game.step(0.3f, -0.2f, 0.1f);
    }
    assertFalse(played(R.raw.thundr04));
    for (int i = 0; i < 200; i++) {
      // Nudges of ±200,000 on all three axes alternate each step, so the shaking is hard.
      float a = i % 2 == 0 ? 200000 : -200000;
      game.step(a, a, a);
    }
    assertTrue(played(R.raw.thundr04));
    // ballSpeed is private and is read through reflection.
    java.lang.reflect.Field speed = PinballGame.class.getDeclaredField("ballSpeed");
    speed.setAccessible(true);
    assertTrue(speed.getFloat(game) < 1);
  }

  @Test
  public void finalScoresAreCommittedAndLoadedBack() {
    game.onStatus("o0");
    drainAll(game);
    drainAll(game);
    drainAll(game);
    // 2990 steps after the third drain the score is not saved yet; 20 more steps commit it.
    steps(2990);
    // Robolectric keeps these preferences for the rest of the test, so the next games read them
    // back.
    assertEquals(0, context.getSharedPreferences("S-PINBALL", 0).getLong("S-PINBALL-LS", 0));
    steps(20);
    PinballGame next = new PinballGame(context);
    next.load();
    assertEquals(400, next.lastScoreValue);
    assertEquals(400, next.highScoreValue);

    drainAll(next);
    drainAll(next);
    drainAll(next);
    // This game drains at 0, so last score becomes 0, while the best stays 400.
    for (int i = 0; i < 3010; i++) {
      next.step(0, 0, 0);
    }
    PinballGame third = new PinballGame(context);
    third.load();
    assertEquals(0, third.lastScoreValue);
    assertEquals("a lower score keeps the best", 400, third.highScoreValue);
  }

  @Test
  public void aTouchAfterTheGameOverWaitStartsANewGame() {
    // The touch from the game-over screen goes through the content manager, so content is reloaded
    // first.
    game.reloadContent();
    game.onStatus("o0");
    drainAll(game);
    drainAll(game);
    drainAll(game);
    // Right after the third drain the touch comes too early to start a new game.
    game.onTouch(500, 400);
    assertTrue("too early", game.gameOver);
    steps(3010);
    game.onTouch(500, 400);
    assertFalse(game.gameOver);
    assertEquals(0, game.scoreValue);
    assertEquals(2, game.extraBallsLeft);
    assertEquals(400, game.lastScoreValue);
    // The new game has no ball until its first step, which places one at y 765.
    assertEquals(0, game.balls.size());
    steps(1);
    assertEquals(1, game.balls.size());
    assertEquals(765, ((Ball) game.balls.get(0)).posY, 0);
  }

  @Test
  public void gameEventsPlayTheirSoundsThroughSoundPool() {
    // The start sound plays on step 100, not before.
    steps(99);
    assertFalse(played(R.raw.gameon));
    steps(1);
    assertTrue(played(R.raw.gameon));
    drainAll(game);
    // A drain with spare balls left plays glass; only the drain that ends the game plays gameover.
    assertTrue(played(R.raw.glass));
    assertFalse(played(R.raw.gameover));
    drainAll(game);
    drainAll(game);
    assertTrue(played(R.raw.gameover));
  }
}
