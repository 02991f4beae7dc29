/*
 * Runs a pinball table. It builds the walls, bumpers, flippers, plungers, sensors and lamps, steps
 * their physics one tick at a time, keeps score and game state, and draws everything with OpenGL
 * ES 1.x. load() must run first, and its first call also builds the table; loadTextures then
 * uploads bitmaps on the GL thread, after which step and draw are called repeatedly. onStatus
 * receives status strings from table parts given this object and from timed events that step fires
 * when tickCounter reaches their due tick, and it scores them, switches lamp pairs and schedules
 * later events. The flipper button handlers and step are synchronized on this object.
 */
package Game.Pinball;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class PinballGame implements StatusListener {
   /**
    * Set to 7 in load. New balls receive it, and the collision grids use ballSize * 2, which is
    * 14, as their cell argument.
    */
   public static int ballSize;
   /**
    * Set to 0.1 in load before buildTable runs, which passes it to most table parts. Because it is
    * static, every instance shares it.
    */
   public static float ballScale;
   /**
    * True from the moment the red, yellow and blue upper lamps are all lit and BIG is scheduled,
    * until the BIG event clears it.
    */
   boolean bigScheduled;
   /**
    * Cycle for the left rescue part. 0 makes the next onStatus call swap in the bumper and store
    * -1. An LStarter hit while the counter is negative sets it to 1, and each LRetter status
    * subtracts one. Trace: at 1, an LRetter status gives 0, and the same onStatus call swaps in
    * the bumper and stores -1.
    */
   int leftRetterCount;
   /**
    * Same cycle as leftRetterCount for the right side, driven by RStarter and RRetter.
    */
   int rightRetterCount;
   /**
    * Holds the flippers and other moving parts. step looks up the cell at each ball's position
    * here.
    */
   SpatialGrid collisionGridA;
   /**
    * Holds the sorted static objects and both rescue walls.
    */
   SpatialGrid collisionGridB;
   /**
    * Receives each ball that has not drained during step. load creates it anew.
    */
   SpatialGrid collisionGridC;
   /**
    * Pending HighScore entries. Each holds an event name and the tick at which step passes that
    * name to onStatus.
    */
   ArrayList timedEvents;
   /**
    * Live balls. step walks this list by index, so a ball added during the walk is visited in the
    * same tick, but its due tick is later, so it is skipped.
    */
   ArrayList balls;
   /**
    * Static table parts. After buildTable it holds only objects named Wand, Bumper or Registrator,
    * walls first. The rescue wall segments are added and removed at run time.
    */
   ArrayList staticObjects;
   /**
    * Moving parts that step updates on their own schedule. draw and loadTextures also walk this
    * list.
    */
   ArrayList flippers;
   /**
    * Balls that drained in the current step. They are removed from balls only after the ball loop,
    * so the index walk is not disturbed, and then the list is replaced.
    */
   ArrayList ballsToRemove;
   ArrayList ballsToAdd;
   /**
    * Every sprite that is only drawn, including both halves of each lamp pair and the two control
    * markers.
    */
   ArrayList lamps;
   NumberDisplay scoreDisplay;
   NumberDisplay lastScoreDisplay;
   NumberDisplay maxScoreDisplay;
   /**
    * Shows extraBallsLeft with a single digit.
    */
   NumberDisplay ballsDisplay;
   NumberDisplay bonusDisplay;
   /**
    * Table artwork chosen by load and uploaded by loadTextures.
    */
   private Bitmap textureBitmap;
   /**
    * Last value given to setPull. Only a change in this value moves the starter.
    */
   private float speedValue;
   /**
    * Ring buffers of 20 slots, written at tickCounter % 20 with the device acceleration times
    * ballSpeed. Balls sum the slots since their last update, and the tilt check sums all 20.
    */
   private float[] velocityXHistory;
   private float[] velocityYHistory;
   private float[] velocityZHistory;
   /**
    * Fast moving average of the 20-tick shake energy, with weight 0.1 per sample. Above 230000 it
    * tilts.
    */
   private float energyAverage;
   /**
    * Slow moving average of the same energy, with weight 0.005 per sample. Above 30000 it tilts.
    */
   private float energySlow;
   /**
    * Each lamp has an unlit sprite and a lit sprite at the same spot (the Lit, Red, Yellow and
    * Blue fields). The code keeps the animated flags of each pair opposite.
    */
   private RotatingSprite lampStern;
   private RotatingSprite lampLeftTriangle;
   private RotatingSprite lampRightTriangle;
   private RotatingSprite lampSternLit;
   private RotatingSprite lampRightTriangleLit;
   private RotatingSprite lampLeftTriangleLit;
   /**
    * Three coloured pairs at x 291 to 319, mirrored at x 681 to 709 by the Unten pairs. The star
    * set, OBEN and UNTEN switch the first, second and third pair to red, yellow and blue, and BIG
    * switches them all back.
    */
   private RotatingSprite lampOben1;
   private RotatingSprite lampOben2;
   private RotatingSprite lampOben3;
   private RotatingSprite lampOben1Red;
   private RotatingSprite lampOben2Yellow;
   private RotatingSprite lampOben3Blue;
   private RotatingSprite lampUnten1;
   private RotatingSprite lampUnten2;
   private RotatingSprite lampUnten3;
   private RotatingSprite lampUnten1Red;
   private RotatingSprite lampUnten2Yellow;
   private RotatingSprite lampUnten3Blue;
   Bitmap ballTexture;
   public float cameraTargetX;
   public float cameraTargetY;
   public float cameraTargetZoom;
   float[] texCoords;
   protected FloatBuffer texCoordBuffer;
   public boolean newGamePossible;
   SharedPreferences.Editor prefsEditor;
   public byte mode;
   public float cameraY;
   public float cameraZoom;
   public float cameraX;
   public ContentManager background;
   /**
    * Index into bonusThresholds of the next score to beat. It rises by at most one per onStatus
    * call.
    */
   private int bonusLevel;
   private Flipper2 spinner;
   /**
    * Set when the last ball drains. The end of step turns it into a new ball once gameOver is
    * false.
    */
   private boolean ballLost;
   /**
    * Counts Multiball triggers. load resets it and a new game does not. It shifts where the six
    * new balls appear.
    */
   int multiballCount;
   private int soundGulp;
   private int soundApplause;
   private int soundMultiball;
   private int soundWelcome;
   private int soundGameOn;
   private int soundGameOver;
   private int soundExtraBall;
   private int soundHighScore;
   private float previousSpeed;
   /**
    * Threshold already passed, used as the lower end of the right meter's range. It is 0 at the
    * start of a game.
    */
   private long lastBonusScore;
   /**
    * Large sprites flown in by setMode(1) and out after setMode(2). While either one is animated,
    * step freezes the simulation.
    */
   private RotatingSprite disabledFlipperMarker;
   private RotatingSprite enabledFlipperMarker;
   /**
    * Counts every step call, paused or not. It drives the welcome sound, the camera update every
    * 10th call and the content timers.
    */
   private long frameCounter;
   /**
    * Where updateCamera moves the markers: (500, 400) in mode 1 and (-600, -600) after setMode(2).
    */
   private float cameraTargetXMode;
   private float cameraTargetYMode;
   /**
    * Second content set, loaded in the background. draw makes it the background once it is fully
    * loaded.
    */
   private ContentManager alternateBackground;
   private int soundDuf;
   private int soundTick;
   private int soundTock;
   private int soundPlunger;
   private int soundSwitchRed;
   private int soundSwitchGreen;
   private int soundSwitchBlue;
   private int soundSpinCross;
   private int soundSpinStar;
   private int soundSpinTriangle;
   private int soundTilt;
   private int soundTilt2;
   private int soundCash;
   private int soundScream;
   /**
    * Sensor lamps, three upper and six lower, each with a dim partner at the same index. The first
    * load allocates these arrays before buildTable fills them.
    */
   RotatingSprite[] lampsOben;
   RotatingSprite[] lampsUnten;
   RotatingSprite[] dimLampsOben;
   RotatingSprite[] dimLampsUnten;
   /**
    * Main flippers. The left button moves stern and flipperLinks, and the right button moves
    * flipperRechts and flipperRechts2.
    */
   Flipper stern;
   Flipper flipperRechts;
   Flipper flipperLinks;
   Flipper flipperRechts2;
   /**
    * Rescue walls. They take the place of their bumpers, and the bumpers take theirs, as
    * leftRetterCount and rightRetterCount cycle.
    */
   Wand2 leftRetter;
   Wand2 rightRetter;
   Flipper leftRetterBumper;
   Flipper rightRetterBumper;
   Plunger starter;
   /**
    * Extra flippers, switched on by Multiball and off when ballCount falls back to 1.
    */
   Flipper flipperDown1;
   Flipper flipperDown2;
   /**
    * Score of the running game. lastScoreValue and highScoreValue are read from shared preferences
    * in load.
    */
   long scoreValue;
   long lastScoreValue;
   long highScoreValue;
   /**
    * Balls in play, not counting spares. It rises by 6 per Multiball and falls by one per drain.
    */
   int ballCount;
   /**
    * Spare balls. Two at the start of each game, one more per bonus threshold passed.
    */
   int extraBallsLeft;
   /**
    * True while an OBEN event is pending, so a full upper row schedules it only once.
    */
   boolean obenScheduled;
   boolean untenScheduled;
   boolean gameOver = false;
   /**
    * Bounds passed to all three collision grids. Positions outside these bounds may have no cell,
    * which is why step checks each cell for null.
    */
   int gridMinX = -200;
   int gridMaxX = 1200;
   int gridMinY = -200;
   int gridMaxY = 1000;
   /**
    * True until the first load finishes. It limits the building of grids A and B, the lists and
    * the table to that first call.
    */
   boolean firstRun = true;
   float flipperAngle = 0.0F;
   float flipperAngle2 = 0.0F;
   /**
    * leftBonusMeter shows 1 - ballSpeed, the loss from tilts. rightBonusMeter shows progress
    * toward the next threshold.
    */
   Paddle leftBonusMeter = new Paddle(68.0F, 279.0F, 91.0F, -90.0F, 0.44F, 0.0F);
   Paddle rightBonusMeter = new Paddle(382.0F, 319.0F, 128.0F, 0.0F, 0.0F, 0.44F);
   final float gravityFactor;
   /**
    * Scores that earn a spare ball, in increasing order. scoreValue must rise strictly above entry
    * bonusLevel.
    */
   private long[] bonusThresholds;
   /**
    * Simulation time in ticks. It advances only while step is not paused, and flipper, ball and
    * timed-event scheduling all compare against it.
    */
   public int tickCounter;
   /**
    * Direct, native-order buffers for the table quad, filled in load.
    */
   protected FloatBuffer vertexBuffer;
   protected ShortBuffer indexBuffer;
   /**
    * Stays -1 until loadTextures asks GL for a texture name.
    */
   protected int textureId;
   protected int indexCount;
   /**
    * Scale applied to nudges. It starts at 1 and is cut by 10% or 7% at each tilt, and only a new
    * game resets it.
    */
   private float ballSpeed;
   private boolean controlsEnabled;
   /**
    * Fraction of the remaining gap the camera covers per updateCamera call.
    */
   private float cameraEase;
   /**
    * Marker position. It starts at -300, outside the view.
    */
   private float cameraPosX;
   private float cameraPosY;
   /**
    * Makes the high-score sound play once per game.
    */
   private boolean highScoreReached;
   /**
    * Set at the very end of load, once every buffer exists.
    */
   public boolean initialized;
   private Context context;
   public ResourceProvider soundPlayer;

   /**
    * Sets defaults only. Sounds, table and buffers are created later by load.
    */
   public PinballGame(Context context) {
      this.gravityFactor = 0.007F;
      this.bonusThresholds = new long[]{100000L, 250000L, 500000L, 1000000L, 2500000L, 5000000L, 10000000L, 9999999999L};
      this.tickCounter = 0;
      this.vertexBuffer = null;
      this.indexBuffer = null;
      this.textureId = -1;
      this.indexCount = -1;
      this.ballSpeed = 1.0F;
      this.controlsEnabled = true;
      this.cameraEase = 0.05F;
      this.cameraPosX = -300.0F;
      this.cameraPosY = -300.0F;
      this.highScoreReached = false;
      this.initialized = false;
      this.context = context;
      // Uses the OpenSL pool when the platform reports support, and SoundPlayer otherwise. Both
      // are used only through ResourceProvider.
      if(OpenSLSoundPool.supported) {
         this.soundPlayer = new OpenSLSoundPool();
      } else {
         this.soundPlayer = new SoundPlayer();
      }
   }

   /**
    * Makes the NEWGAMEPOSSIBLE event fire no earlier than delay ticks from now. A pending event
    * due at or before tickCounter + delay is removed and a new one is scheduled; one due later is
    * kept. Example: tickCounter 1000 and delay 100 turn an event due at 1050 into one at 1100,
    * while one due at 1200 stays. With no pending event, one is scheduled at 1100.
    */
   private void delayNewGame(int delay) {
      boolean schedule = true;

      for(int index = 0; index < this.timedEvents.size(); ++index) {
         if(((HighScore)this.timedEvents.get(index)).name == "NEWGAMEPOSSIBLE") {
            if(((HighScore)this.timedEvents.get(index)).score <= this.tickCounter + delay) {
               this.timedEvents.remove(index);
            } else {
               schedule = false;
            }
         }
      }

      if(schedule) {
         this.scheduleEvent("NEWGAMEPOSSIBLE", delay);
      }

   }

   /**
    * Stores the bitmap and the texture coordinates of the four quad corners, in vertex order. load
    * copies these coordinates into texCoordBuffer, so this must run before that buffer is filled.
    */
   private void setTexture(Bitmap bitmap) {
      float[] coords = new float[]{0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F};
      this.texCoords = coords;
      this.textureBitmap = bitmap;
   }

   /**
    * The due tick is tickCounter + delay. The event fires in the first step that starts with
    * tickCounter equal to it, so paused steps delay it too.
    */
   private void scheduleEvent(String name, int delay) {
      HighScore event = new HighScore(this);
      event.name = name;
      event.score = this.tickCounter + delay;
      this.timedEvents.add(event);
   }

   /**
    * Shifts the animated flags one place toward index 0 and wraps the first flag to the end, so
    * [on, off, off] becomes [off, off, on]. The array must not be empty.
    */
   private static void rotateLeft(RotatingSprite[] sprites) {
      boolean first = sprites[0].animated;

      int index;
      for(index = 0; index < sprites.length - 1; ++index) {
         sprites[index].animated = sprites[index + 1].animated;
      }

      sprites[sprites.length - 1].animated = first;
   }

   /**
    * Shifts the animated flags one place toward the end and wraps the last flag to index 0, so
    * [on, off, off] becomes [off, on, off].
    */
   private static void rotateRight(RotatingSprite[] sprites) {
      boolean last = sprites[sprites.length - 1].animated;

      for(int index = sprites.length - 1; index > 0; --index) {
         sprites[index].animated = sprites[index - 1].animated;
      }

      sprites[0].animated = last;
   }

   /**
    * Picks a camera target from the current state, eases the control markers, then moves camera
    * position and zoom part of the way toward the target. step calls this every 10th frame, so
    * every rate here applies per 10 frames.
    */
   private void updateCamera() {
      if(this.mode == 1) {
         this.cameraTargetX = 500.0F;
         this.cameraTargetY = 400.0F;
         this.cameraTargetZoom = 0.8F;
      } else if(!this.gameOver) {
         // Starts larger than any distance a ball on the table normally has, so the first ball is
         // taken and later balls replace it only when nearer.
         double nearest = 100000.0D;
         int index = 0;

         while(true) {
            if(index < this.balls.size()) {
               Ball ball = (Ball)this.balls.get(index);
               // Follow the ball closest to the lower middle of the table, weighting height by half
               if(Math.sqrt((ball.posX + ball.velX * 25.0F - 500.0F) * (ball.posX + ball.velX * 25.0F - 500.0F) + 0.5F * (ball.posY + ball.velY * 25.0F - 800.0F) * (ball.posY + ball.velY * 25.0F - 800.0F)) < nearest) {
                  nearest = Math.sqrt((ball.posX + ball.velX * 25.0F - 500.0F) * (ball.posX + ball.velX * 25.0F - 500.0F) + 0.5F * (ball.posY + ball.velY * 25.0F - 800.0F) * (ball.posY + ball.velY * 25.0F - 800.0F));
                  // Looks 25 ticks of velocity ahead. Example: a ball at (500, 700) moving (0, -2)
                  // is judged at (500, 650), distance sqrt(0.5 * 22500), about 106. The target
                  // becomes (500, 750) after the shift of 100 downward.
                  this.cameraTargetX = ball.posX + ball.velX * 25.0F;
                  float ballY = ball.posY;
                  this.cameraTargetY = ball.velY * 25.0F + ballY + 100.0F;
               }

               ++index;
               continue;
            }

            // With no balls, the target position stays where it was and only the zoom is set.
            this.cameraTargetZoom = 1.0F;
            break;
         }
      } else {
         // During game over the view pulls back to a fixed wide shot.
         this.cameraTargetX = 1000.0F;
         this.cameraTargetY = 800.0F;
         this.cameraTargetZoom = 0.6F;
      }

      if(this.disabledFlipperMarker.animated || this.enabledFlipperMarker.animated) {
         if(this.mode == 1) {
            // In mode 1 the marker closes 6% of the gap per call (0.05 * 1.2). Outside mode 1 it
            // closes 2.5%.
            this.cameraPosX += (this.cameraTargetXMode - this.cameraPosX) * this.cameraEase * 1.2F;
            this.cameraPosY += (this.cameraTargetYMode - this.cameraPosY) * this.cameraEase * 1.2F;
         } else {
            this.cameraPosX += (this.cameraTargetXMode - this.cameraPosX) * this.cameraEase / 2.0F;
            this.cameraPosY += (this.cameraTargetYMode - this.cameraPosY) * this.cameraEase / 2.0F;
         }

         // Once the marker is beyond -290 on both axes, both markers stop animating, which also
         // lets step resume. The -600 target set by setMode(2) is what carries the marker there.
         if(this.mode != 1 && this.cameraPosX < -290.0F && this.cameraPosY < -290.0F) {
            this.disabledFlipperMarker.animated = false;
            this.enabledFlipperMarker.animated = false;
         }

         this.disabledFlipperMarker.posX2 = this.cameraPosX;
         this.disabledFlipperMarker.posY2 = this.cameraPosY;
         this.enabledFlipperMarker.posX2 = this.cameraPosX;
         this.enabledFlipperMarker.posY2 = this.cameraPosY;
      }

      // Each call covers 5% of the gap. Example: a camera at 400 with target 500 moves to 405.
      this.cameraX += (this.cameraTargetX - this.cameraX) * this.cameraEase;
      this.cameraY += (this.cameraTargetY - this.cameraY) * this.cameraEase;
      // Zoom above 1 moves 20% of the gap per call, and otherwise 2.5%, so returning from above 1
      // is faster. Example: 0.6 moving toward 1.0 becomes 0.61.
      if(this.cameraZoom > 1.0F) {
         this.cameraZoom += (this.cameraTargetZoom - this.cameraZoom) * this.cameraEase * 4.0F;
      } else {
         this.cameraZoom += (this.cameraTargetZoom - this.cameraZoom) * this.cameraEase / 2.0F;
      }

   }

   /**
    * Creates every table part, puts the flippers, lamps and static parts into their lists, sorts
    * the static parts and fills grids A and B. It needs the lamp arrays, lists, grids and
    * ballScale that load sets up first. load calls it only on the first run, so the same objects
    * serve every later game.
    */
   private void buildTable() {
      // The two multiball flippers start inactive and not resting, so step still updates them when
      // due. flipperDown2 joins flippers here, and flipperDown1 joins later in the list.
      this.flipperDown2 = new Flipper(300000.0F, 5.0F, 5.0F, 72.0F, 4.712389F, 90.0F, 651.0F, 4.712389F, 4.2828894F, 6.0E-4F, 0.5F, 0.03F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.flipper5x5x72d));
      this.flipperDown1 = new Flipper(300000.0F, 5.0F, 5.0F, 72.0F, 5.141888F, 50.0F, 530.0F, 5.141888F, 4.2828894F, 6.0E-4F, 0.5F, 0.03F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.flipper5x5x72));
      this.flipperDown1.active = false;
      this.flipperDown2.active = false;
      this.flipperDown1.resting = false;
      this.flipperDown2.resting = false;
      this.flippers.add(this.flipperDown2);
      // Main flippers. Their names D0 to D3 match the XMAX and XMIN statuses that onStatus turns
      // into sounds. Left and right use opposite signs for the 0.00105 argument.
      this.flipperRechts = new Flipper(380000.0F, 5.0F, 70.0F, 0.0F, 602.0F, 730.0F, 3.6415927F, 2.1415927F, -0.00105F, 0.85F, 0.12F, "D1", this, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.flipper10x5x70r), true);
      this.stern = new Flipper(380000.0F, 5.0F, 70.0F, 0.0F, 398.0F, 730.0F, 1.0F, -0.5F, 0.00105F, 0.851F, 0.12F, "D0", this, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.flipper10x5x70l), true);
      this.flipperLinks = new Flipper(380000.0F, 7.0F, 60.0F, 0.0F, 216.0F, 288.0F, 1.0F, -0.1F, 0.00105F, 0.85F, 0.12F, "D2", this, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.flipper10x7x60r), true);
      this.flipperRechts2 = new Flipper(380000.0F, 7.0F, 60.0F, 0.0F, 670.0F, 288.0F, 3.2415926F, 2.1415927F, -0.00105F, 0.85F, 0.12F, "D3", this, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.flipper10x7x60l), true);
      this.flippers.add(this.stern);
      this.flippers.add(this.flipperRechts);
      this.flippers.add(this.flipperLinks);
      this.flippers.add(this.flipperRechts2);
      // Pieces around the launch lane at x 50 to 140.
      this.staticObjects.add(new Bumper(90.0F, 569.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand2(90.0F, 530.0F, 90.0F, 569.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      // Two parts at (849, 10) and (977, 10), the upper ends of the walls at x 849 and x 977 that
      // close a pocket at y -90. Their angle ranges, 0 to π/2 and π/2 to π, meet at π/2.
      this.flippers.add(new Flipper(1280000.0F, 5.0F, 5.0F, 59.0F, 0.0F, 849.0F, 10.0F, 1.5707964F, 0.0F, -1.05E-6F, 0.3F, ballScale, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.flipper5x5x59r)));
      this.flippers.add(new Flipper(1280000.0F, 5.0F, 5.0F, 59.0F, 3.1415927F, 977.0F, 10.0F, 3.1415927F, 1.5707964F, 1.05E-6F, 0.3F, ballScale, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.flipper5x5x59l)));
      this.flippers.add(this.flipperDown1);
      this.lampStern = new RotatingSprite(444.0F, 172.0F, -4.0F, 28.0F, 28.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchte30));
      this.lampLeftTriangle = new RotatingSprite(304.0F, 222.0F, -4.0F, 28.0F, 28.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchte30));
      this.lampRightTriangle = new RotatingSprite(584.0F, 222.0F, -4.0F, 28.0F, 28.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchte30));
      this.lampSternLit = new RotatingSprite(444.0F, 172.0F, -4.0F, 28.0F, 28.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchte30an));
      this.lampLeftTriangleLit = new RotatingSprite(304.0F, 222.0F, -4.0F, 28.0F, 28.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchte30an));
      this.lampRightTriangleLit = new RotatingSprite(584.0F, 222.0F, -4.0F, 28.0F, 28.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchte30an));
      this.lamps.add(this.lampStern);
      this.lamps.add(this.lampLeftTriangle);
      this.lamps.add(this.lampRightTriangle);
      this.lamps.add(this.lampSternLit);
      this.lamps.add(this.lampLeftTriangleLit);
      this.lamps.add(this.lampRightTriangleLit);
      // Disc sprite at (896, 212), only drawn.
      this.lamps.add(new RotatingSprite(896.0F, 212.0F, -1.0F, 182.0F, 182.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.scheibe), (byte)0));
      // Only the unlit halves start visible. The lit halves stay off until the star or a triangle
      // is hit.
      this.lampStern.animated = true;
      this.lampLeftTriangle.animated = true;
      this.lampRightTriangle.animated = true;
      // Each coloured pair shares a position with its dim leuchte60 sprite. Only the dim sprite
      // starts visible, because the coloured ones are switched on by scoring events.
      this.lampOben1 = new RotatingSprite(291.0F, 558.0F, -4.0F, 30.0F, 30.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchte60), (byte)0);
      this.lampOben2 = new RotatingSprite(305.0F, 588.0F, -4.0F, 30.0F, 30.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchte60), (byte)0);
      this.lampOben3 = new RotatingSprite(319.0F, 618.0F, -4.0F, 30.0F, 30.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchte60), (byte)0);
      this.lampOben1Red = new RotatingSprite(291.0F, 558.0F, -4.0F, 30.0F, 30.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchterot));
      this.lampOben2Yellow = new RotatingSprite(305.0F, 588.0F, -4.0F, 30.0F, 30.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchtegelb));
      this.lampOben3Blue = new RotatingSprite(319.0F, 618.0F, -4.0F, 30.0F, 30.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchteblau));
      this.lamps.add(this.lampOben1);
      this.lamps.add(this.lampOben2);
      this.lamps.add(this.lampOben3);
      this.lamps.add(this.lampOben1Red);
      this.lamps.add(this.lampOben2Yellow);
      this.lamps.add(this.lampOben3Blue);
      this.lampUnten1 = new RotatingSprite(709.0F, 558.0F, -4.0F, 30.0F, 30.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchte60), (byte)0);
      this.lampUnten2 = new RotatingSprite(695.0F, 588.0F, -4.0F, 30.0F, 30.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchte60), (byte)0);
      this.lampUnten3 = new RotatingSprite(681.0F, 618.0F, -4.0F, 30.0F, 30.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchte60), (byte)0);
      this.lampUnten1Red = new RotatingSprite(709.0F, 558.0F, -4.0F, 30.0F, 30.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchterot));
      this.lampUnten2Yellow = new RotatingSprite(695.0F, 588.0F, -4.0F, 30.0F, 30.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchtegelb));
      this.lampUnten3Blue = new RotatingSprite(681.0F, 618.0F, -4.0F, 30.0F, 30.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchteblau));
      this.lamps.add(this.lampUnten1);
      this.lamps.add(this.lampUnten2);
      this.lamps.add(this.lampUnten3);
      this.lamps.add(this.lampUnten1Red);
      this.lamps.add(this.lampUnten2Yellow);
      this.lamps.add(this.lampUnten3Blue);
      // The star and the two triangles sit at the same points as their lamps: (444, 172), (304,
      // 222) and (584, 222). Their names form the XR and XL statuses that onStatus scores. Both
      // Kreuz parts share one name, so onStatus treats them alike.
      this.flippers.add(new Pendulum(5, 40000.0F, 15.0F, 1.0F, 50.0F, 2.1991148F, 444.0F, 172.0F, 0.8F, 4.0E-4F, ballScale, "Stern", this, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.stern)));
      this.flippers.add(new Pendulum(3, 40000.0F, 15.0F, 1.0F, 50.0F, 0.5235988F, 304.0F, 222.0F, 0.8F, 4.0E-4F, ballScale, "LinkesD", this, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.dreieck)));
      this.flippers.add(new Pendulum(3, 40000.0F, 15.0F, 1.0F, 50.0F, 0.5235988F, 584.0F, 222.0F, 0.8F, 4.0E-4F, ballScale, "RechtesD", this, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.dreieck)));
      this.flippers.add(new Pendulum(4, 3700.0F, 4.0F, 4.0F, 23.0F, 1.5707964F, 444.0F, 44.0F, 0.05F, 3.0E-4F, 0.03F, "Kreuz", this, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.kreuz)));
      this.flippers.add(new Pendulum(4, 3700.0F, 4.0F, 4.0F, 23.0F, 2.4535925F, 780.0F, 81.0F, 0.05F, 3.0E-4F, 0.03F, "Kreuz", this, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.kreuz)));
      // LStarter and RStarter score 500 and can reset the rescue counters. GOTT has no branch of
      // its own in onStatus, so its status only runs the common checks at the end. The starter,
      // named DURCHZUG, is kept in a field so setPull can drive it.
      this.flippers.add(new Plunger(157.0F, 640.0F, 157.0F, 603.0F, 0.09F, 0.02F, 20.0F, 6.0F, 0.5F, true, "LStarter", this, ballScale, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.holz)));
      this.flippers.add(new Plunger(843.0F, 640.0F, 843.0F, 603.0F, 0.06F, 0.02F, 20.0F, 6.0F, 0.5F, true, "RStarter", this, ballScale, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.holz)));
      this.flippers.add(new Plunger(70.0F, 782.0F, 70.0F, 745.0F, 0.035F, 0.02F, 30.0F, 6.0F, 0.5F, true, "GOTT", this, ballScale, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.holz)));
      this.starter = new Plunger(30.0F, 770.0F, 30.0F, 577.0F, 0.018F, 0.018F, 28.0F, 32.0F, 0.2F, false, "DURCHZUG", this, ballScale, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.pulldown));
      this.flippers.add(this.starter);
      // Each rescue part exists twice under one name: a wall, and a bumper at (180, 445) or (820,
      // 445). Both bumpers start in flippers but inactive. The walls enter grid B at the end of
      // this method, and enter staticObjects only when onStatus swaps a bumper out.
      this.leftRetter = new Wand2(180.0F, 445.0F, 225.0F, 460.0F, 10.0F, -0.9F, 0.5F, ballScale, "LRetter", this, (Bitmap)null);
      this.rightRetter = new Wand2(775.0F, 460.0F, 820.0F, 445.0F, 10.0F, -0.9F, 0.5F, ballScale, "RRetter", this, (Bitmap)null);
      // The two angle pairs mirror each other (0.32175055 + 2.819842 is π). onStatus uses the
      // opposite setActive argument on the right side and expects RRetterXMIN where the left
      // reports LRetterXMAX.
      this.leftRetterBumper = new Flipper(12000.0F, 10.0F, 48.0F, 1.5707964F, 180.0F, 445.0F, 1.5707964F, 0.32175055F, -1.505E-4F, 0.5F, ballScale, "LRetter", this, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.flipper10x10x48l), false);
      this.rightRetterBumper = new Flipper(12000.0F, 10.0F, 48.0F, 1.5707964F, 820.0F, 445.0F, 2.819842F, 1.5707964F, -1.505E-4F, 0.5F, ballScale, "RRetter", this, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.flipper10x10x48), false);
      this.flippers.add(this.leftRetterBumper);
      this.flippers.add(this.rightRetterBumper);
      this.leftRetterBumper.setActive(false, this.tickCounter);
      this.rightRetterBumper.setActive(false, this.tickCounter);
      ArcPath arcPath = new ArcPath(this);
      // Each RailCurve follows a path object built with this game, and buildSegments returns its
      // pieces as a list added to staticObjects.
      this.staticObjects.addAll((new RailCurve(arcPath, 0.0F, 1.0F, 20.0F, 10.0F, -25.0F, -25.0F, ballScale, (byte)1)).buildSegments());
      this.staticObjects.addAll((new RailCurve(arcPath, 0.0F, 1.0F, 20.0F, 5.0F, 21.0F, 21.0F, ballScale, (byte)1)).buildSegments());
      this.staticObjects.addAll((new RailCurve(arcPath, -0.00899F, 0.278F, 6.0F, 71.0F, ballScale, (byte)1)).buildSegments());
      this.staticObjects.addAll((new RailCurve(arcPath, 0.7904F, 1.00899F, 5.0F, 5.0F, 101.0F, 66.0F, ballScale, (byte)1)).buildSegments());
      this.staticObjects.addAll((new RailCurve(arcPath, 0.7904F, 0.84F, 2.0F, 5.0F, 63.0F, 57.0F, ballScale, (byte)1)).buildSegments());
      CirclePath circlePath = new CirclePath(this);
      this.staticObjects.addAll((new RailCurve(circlePath, 2.4535925F, 4.712389F, 4.0F, 0.0F, ballScale, (byte)2)).buildSegments());
      OrbitPath orbitPath = new OrbitPath(this);
      this.staticObjects.addAll((new RailCurve(orbitPath, 3.1415927F, 6.2831855F, 6.0F, 0.0F, ballScale, (byte)1)).buildSegments());
      RingPath ringPath = new RingPath(this);
      this.staticObjects.addAll((new RailCurve(ringPath, 0.0F, 1.5212964F, 10.0F, -40.0F, ballScale, (byte)0)).buildSegments());
      this.staticObjects.addAll((new RailCurve(ringPath, 0.0F, 1.5707964F, 10.0F, 0.0F, ballScale, (byte)1)).buildSegments());
      // Straight walls (Wand and Wand2), with a Bumper placed at most wall endpoints, for example
      // the wall from (50, 305) to (50, 200) with the Bumper at (50, 305).
      this.staticObjects.add(new Wand(50.0F, 305.0F, 50.0F, 200.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(140.0F, 346.0F, 50.0F, 305.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(50.0F, 305.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(500.0F, 787.0F, 11.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(90.0F, 790.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand2(225.0F, 651.0F, 398.0F, 730.0F, 10.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(225.0F, 651.0F, 10.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(370.0F, 675.0F, 270.0F, 625.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(50.0F, 790.0F, 90.0F, 790.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      // Walls given a name and this game report statuses. LinkeFlanke and RechteFlanke score 10,
      // the MiniFlanke pair scores 50, and FLANKEOBEN only plays a sound.
      this.staticObjects.add(new Wand(270.0F, 475.0F, 370.0F, 675.0F, 5.0F, -0.7F, 0.5F, ballScale, "LinkeFlanke", this, (Bitmap)null));
      this.staticObjects.add(new Wand(270.0F, 625.0F, 270.0F, 475.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(370.0F, 675.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(270.0F, 475.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(270.0F, 625.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand2(225.0F, 651.0F, 225.0F, 460.0F, 10.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand2(775.0F, 651.0F, 775.0F, 460.0F, 10.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(225.0F, 460.0F, 10.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(175.0F, 651.0F, 175.0F, 445.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(175.0F, 651.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(140.0F, 651.0F, 175.0F, 651.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand2(140.0F, 430.0F, 140.0F, 790.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(140.0F, 569.0F, 90.0F, 569.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(140.0F, 430.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(50.0F, 389.0F, 140.0F, 430.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(50.0F, 389.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(50.0F, 790.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(10.0F, 790.0F, 50.0F, 790.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(10.0F, 790.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      // This outer wall, and the one from (50, 790) to (50, 530), pass 0.01 where the others pass
      // ballScale.
      this.staticObjects.add(new Wand(10.0F, 200.0F, 10.0F, 790.0F, 5.0F, 0.0F, 0.5F, 0.01F, (Bitmap)null));
      this.staticObjects.add(new Bumper(140.0F, 651.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(185.0F, 445.0F, 185.0F, 701.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(185.0F, 701.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(180.0F, 445.0F, 10.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(185.0F, 701.0F, 320.0F, 765.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(320.0F, 765.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(320.0F, 765.0F, 320.0F, 794.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(320.0F, 794.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(680.0F, 794.0F, 680.0F, 765.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(680.0F, 794.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand2(775.0F, 651.0F, 602.0F, 730.0F, 10.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(775.0F, 651.0F, 10.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(730.0F, 625.0F, 630.0F, 675.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(630.0F, 675.0F, 730.0F, 475.0F, 5.0F, -0.7F, 0.5F, ballScale, "RechteFlanke", this, (Bitmap)null));
      this.staticObjects.add(new Wand(730.0F, 475.0F, 730.0F, 625.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(630.0F, 675.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(730.0F, 475.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(730.0F, 625.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(775.0F, 460.0F, 10.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(825.0F, 445.0F, 825.0F, 651.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(825.0F, 651.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(825.0F, 651.0F, 860.0F, 651.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(860.0F, 651.0F, 860.0F, 430.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(860.0F, 430.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(860.0F, 430.0F, 993.0F, 370.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(993.0F, 368.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(993.0F, 100.0F, 993.0F, 10.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(993.0F, 100.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(993.0F, 10.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(860.0F, 651.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(815.0F, 701.0F, 815.0F, 445.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(815.0F, 701.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(820.0F, 445.0F, 10.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(680.0F, 765.0F, 815.0F, 701.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(680.0F, 765.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(444.0F, 280.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(334.0F, 325.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(554.0F, 325.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(444.0F, 370.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(334.0F, 325.0F, 444.0F, 280.0F, 5.0F, -0.5F, 0.5F, ballScale, "LinkeMiniFlanke", this, (Bitmap)null));
      this.staticObjects.add(new Wand(444.0F, 370.0F, 334.0F, 325.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(554.0F, 325.0F, 444.0F, 370.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(444.0F, 280.0F, 554.0F, 325.0F, 5.0F, -0.5F, 0.5F, ballScale, "RechteMiniFlanke", this, (Bitmap)null));
      this.staticObjects.add(new Wand(780.0F, 81.0F, 849.0F, 118.0F, 5.0F, -0.7F, 0.5F, ballScale, "FLANKEOBEN", this, (Bitmap)null));
      this.staticObjects.add(new Bumper(849.0F, 118.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      // Rows of bumpers 32 units apart, spanning x 801 to 977 and y 143 to 277. Most of them pass
      // 0.9 as the last number, where most walls pass 0.5.
      this.staticObjects.add(new Bumper(881.0F, 143.0F, 5.0F, 0.01F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(913.0F, 143.0F, 5.0F, 0.01F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(945.0F, 143.0F, 5.0F, 0.01F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(977.0F, 197.0F, 945.0F, 143.0F, 5.0F, 0.0F, 0.4F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(961.0F, 225.0F, 977.0F, 197.0F, 5.0F, 0.0F, 0.4F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(993.0F, 277.0F, 961.0F, 225.0F, 5.0F, 0.0F, 0.4F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(993.0F, 277.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(993.0F, 370.0F, 993.0F, 277.0F, 5.0F, 0.0F, 0.4F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(865.0F, 171.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(897.0F, 171.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(929.0F, 171.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(817.0F, 197.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(849.0F, 197.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(881.0F, 197.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(913.0F, 197.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(945.0F, 197.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(977.0F, 197.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(833.0F, 225.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(865.0F, 225.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(897.0F, 225.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(929.0F, 225.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(961.0F, 225.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(849.0F, 251.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(881.0F, 251.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(913.0F, 251.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(945.0F, 251.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(849.0F, 143.0F, 817.0F, 197.0F, 5.0F, 0.0F, 0.4F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(817.0F, 197.0F, 833.0F, 225.0F, 5.0F, 0.0F, 0.4F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(833.0F, 225.0F, 801.0F, 277.0F, 5.0F, 0.0F, 0.4F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(801.0F, 277.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(833.0F, 277.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(865.0F, 277.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(897.0F, 277.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(929.0F, 277.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(961.0F, 277.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      // Six lower sensors, u0 to u5, at y 289, and later three upper sensors, o0 to o2, at y 134,
      // all 32 apart. Each has a coloured lamp and a dim lamp drawn one unit to its left.
      this.staticObjects.add(new ProximitySensor(817.0F, 289.0F, 14.0F, "u0", this));
      this.staticObjects.add(new ProximitySensor(849.0F, 289.0F, 14.0F, "u1", this));
      this.staticObjects.add(new ProximitySensor(881.0F, 289.0F, 14.0F, "u2", this));
      this.staticObjects.add(new ProximitySensor(913.0F, 289.0F, 14.0F, "u3", this));
      this.staticObjects.add(new ProximitySensor(945.0F, 289.0F, 14.0F, "u4", this));
      this.staticObjects.add(new ProximitySensor(977.0F, 289.0F, 14.0F, "u5", this));
      this.lampsUnten[0] = new RotatingSprite(816.0F, 289.0F, -0.9F, 14.0F, 14.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchteflachblau));
      this.lampsUnten[1] = new RotatingSprite(848.0F, 289.0F, -0.9F, 14.0F, 14.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchteflachblau));
      this.lampsUnten[2] = new RotatingSprite(880.0F, 289.0F, -0.9F, 14.0F, 14.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchteflachblau));
      this.lampsUnten[3] = new RotatingSprite(912.0F, 289.0F, -0.9F, 14.0F, 14.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchteflachblau));
      this.lampsUnten[4] = new RotatingSprite(944.0F, 289.0F, -0.9F, 14.0F, 14.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchteflachblau));
      this.lampsUnten[5] = new RotatingSprite(976.0F, 289.0F, -0.9F, 14.0F, 14.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchteflachblau));
      this.dimLampsUnten[0] = new RotatingSprite(816.0F, 289.0F, -0.9F, 14.0F, 14.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchteflach), (byte)0);
      this.dimLampsUnten[1] = new RotatingSprite(848.0F, 289.0F, -0.9F, 14.0F, 14.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchteflach), (byte)0);
      this.dimLampsUnten[2] = new RotatingSprite(880.0F, 289.0F, -0.9F, 14.0F, 14.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchteflach), (byte)0);
      this.dimLampsUnten[3] = new RotatingSprite(912.0F, 289.0F, -0.9F, 14.0F, 14.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchteflach), (byte)0);
      this.dimLampsUnten[4] = new RotatingSprite(944.0F, 289.0F, -0.9F, 14.0F, 14.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchteflach), (byte)0);
      this.dimLampsUnten[5] = new RotatingSprite(976.0F, 289.0F, -0.9F, 14.0F, 14.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchteflach), (byte)0);

      // Adds each coloured lamp, then its dim partner, index by index.
      for(int index = 0; index <= 5; ++index) {
         this.lamps.add(this.lampsUnten[index]);
         this.lamps.add(this.dimLampsUnten[index]);
      }

      // Short walls from y 277 to 305 that divide the lower sensor lanes.
      this.staticObjects.add(new Wand2(801.0F, 277.0F, 801.0F, 305.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand2(833.0F, 277.0F, 833.0F, 305.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand2(865.0F, 277.0F, 865.0F, 305.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand2(897.0F, 277.0F, 897.0F, 305.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand2(929.0F, 277.0F, 929.0F, 305.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand2(961.0F, 277.0F, 961.0F, 305.0F, 5.0F, 0.0F, 0.9F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(801.0F, 305.0F, 742.0F, 344.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(801.0F, 305.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(833.0F, 305.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(865.0F, 305.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(897.0F, 305.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(929.0F, 305.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(961.0F, 305.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new ProximitySensor(865.0F, 134.0F, 14.0F, "o0", this));
      this.staticObjects.add(new ProximitySensor(897.0F, 134.0F, 14.0F, "o1", this));
      this.staticObjects.add(new ProximitySensor(929.0F, 134.0F, 14.0F, "o2", this));
      this.lampsOben[0] = new RotatingSprite(864.0F, 134.0F, -0.9F, 14.0F, 14.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchteflachgelb));
      this.lampsOben[1] = new RotatingSprite(896.0F, 134.0F, -0.9F, 14.0F, 14.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchteflachgelb));
      this.lampsOben[2] = new RotatingSprite(928.0F, 134.0F, -0.9F, 14.0F, 14.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchteflachgelb));
      this.dimLampsOben[0] = new RotatingSprite(864.0F, 134.0F, -0.9F, 14.0F, 14.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchteflach), (byte)0);
      this.dimLampsOben[1] = new RotatingSprite(896.0F, 134.0F, -0.9F, 14.0F, 14.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchteflach), (byte)0);
      this.dimLampsOben[2] = new RotatingSprite(928.0F, 134.0F, -0.9F, 14.0F, 14.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.leuchteflach), (byte)0);
      this.lamps.add(this.lampsOben[0]);
      this.lamps.add(this.lampsOben[1]);
      this.lamps.add(this.lampsOben[2]);
      this.lamps.add(this.dimLampsOben[0]);
      this.lamps.add(this.dimLampsOben[1]);
      this.lamps.add(this.dimLampsOben[2]);
      this.lamps.add(new RotatingSprite(70.0F, 743.0F, -0.5F, 30.0F, 86.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.abdecker), (byte)0));
      // Both control markers start at (-500, -500). updateCamera moves them by posX2 and posY2.
      this.disabledFlipperMarker = new RotatingSprite(-500.0F, -500.0F, -1.0F, 380.0F, 392.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.disabled));
      this.enabledFlipperMarker = new RotatingSprite(-500.0F, -500.0F, -1.0F, 380.0F, 392.0F, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.enabled));
      this.lamps.add(this.disabledFlipperMarker);
      this.lamps.add(this.enabledFlipperMarker);
      this.staticObjects.add(new Wand(849.0F, 118.0F, 849.0F, 143.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(849.0F, 143.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(881.0F, 118.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(913.0F, 118.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(945.0F, 118.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand2(945.0F, 118.0F, 993.0F, 100.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand2(881.0F, 118.0F, 881.0F, 143.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Bumper(881.0F, 130.0F, 3.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand2(913.0F, 118.0F, 913.0F, 143.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand2(945.0F, 118.0F, 945.0F, 143.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      // Top wall from x 849 to x 200 at y 10.
      this.staticObjects.add(new Wand(849.0F, 10.0F, 200.0F, 10.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(993.0F, 10.0F, 977.0F, 10.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(849.0F, -90.0F, 849.0F, 10.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(977.0F, -90.0F, 849.0F, -90.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(977.0F, 10.0F, 977.0F, -90.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand2(50.0F, 790.0F, 50.0F, 530.0F, 5.0F, 0.0F, 0.5F, 0.01F, (Bitmap)null));
      this.staticObjects.add(new Bumper(90.0F, 530.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(90.0F, 530.0F, 121.0F, 468.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand(50.0F, 435.0F, 50.0F, 389.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.staticObjects.add(new Wand2(90.0F, 790.0F, 90.0F, 651.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      SmallLoopPath smallLoopPath = new SmallLoopPath(this);
      ShiftedLoopPath shiftedLoopPath = new ShiftedLoopPath(this);
      RailCurve smallLoop = new RailCurve(smallLoopPath, 0.0F, 3.1415927F, 10.0F, 5.0F, 0.0F, 0.0F, ballScale, (byte)0);
      RailCurve shiftedLoop = new RailCurve(shiftedLoopPath, -0.3348F, 2.8067927F, 10.0F, 5.0F, 0.0F, 0.0F, ballScale, (byte)1);
      // The spinner gathers its own parts, including the Multiball and BULL sensors, so those two
      // statuses come from contact with the spinner.
      this.spinner = new Flipper2(new SmoothStepPath(this), "DD", this, BitmapFactory.decodeResource(this.context.getResources(), R.drawable.stelze));

      int index;
      // buildSegments is called once for the size and once per element, so it must return the same
      // number of segments on every call.
      for(index = 0; index < smallLoop.buildSegments().size(); ++index) {
         this.spinner.addPart((Sprite)smallLoop.buildSegments().get(index));
      }

      for(index = 0; index < shiftedLoop.buildSegments().size(); ++index) {
         this.spinner.addPart((Sprite)shiftedLoop.buildSegments().get(index));
      }

      this.spinner.addPart(new Wand2(34.0F, 19.0F, 19.0F, 19.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.spinner.addPart(new Wand2(34.0F, 49.0F, 19.0F, 49.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.spinner.addPart(new Bumper(22.0F, 49.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.spinner.addPart(new Bumper(22.0F, 19.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.spinner.addPart(new Wand2(40.0F, 19.0F, 107.0F, 48.0F, 5.0F, 0.0F, 0.5F, ballScale, (Bitmap)null));
      this.spinner.addPart(new ProximitySensor(34.0F, 34.0F, 6.0F, "Multiball", this));
      this.spinner.addPart(new ProximitySensor(113.0F, 34.0F, 6.0F, "BULL", this));
      this.flippers.add(this.spinner);
      ArrayList sorted = new ArrayList();

      // Walls go first, then bumpers and sensors
      int objectIndex;
      Sprite sprite;
      for(objectIndex = 0; objectIndex < this.staticObjects.size(); ++objectIndex) {
         sprite = (Sprite)this.staticObjects.get(objectIndex);
         // Objects with any other name are not copied, so they leave staticObjects and never reach
         // grid B.
         if(sprite.name.equals("Wand")) {
            sorted.add(sprite);
         }
      }

      for(objectIndex = 0; objectIndex < this.staticObjects.size(); ++objectIndex) {
         sprite = (Sprite)this.staticObjects.get(objectIndex);
         if(sprite.name.equals("Bumper") || sprite.name.equals("Registrator")) {
            sorted.add(sprite);
         }
      }

      // From here on, staticObjects is the sorted list.
      this.staticObjects = sorted;

      // Static objects enter grid B in sorted order, walls before bumpers and sensors.
      for(index = 0; index < this.staticObjects.size(); ++index) {
         ((Sprite)this.staticObjects.get(index)).addToGrid(this.collisionGridB);
      }

      for(index = 0; index < this.flippers.size(); ++index) {
         ((Sprite)this.flippers.get(index)).addToGrid(this.collisionGridA);
      }

      // The rescue walls go into grid B here but not into staticObjects. onStatus adds them to
      // that list when it swaps a bumper out.
      this.leftRetter.addToGrid(this.collisionGridB);
      this.rightRetter.addToGrid(this.collisionGridB);
   }

   /**
    * Loads sounds, reads saved scores, resets game state and builds the GL buffers. The first call
    * also creates grids A and B, the lists and the table. Later calls keep the table and start a
    * new game with one ball and two spares. initialized is set last, after every buffer exists.
    */
   public final void load() {
      ResourceProvider player = this.soundPlayer;
      Context ctx = this.context;
      this.soundDuf = player.load(ctx, R.raw.bump);
      this.soundTick = player.load(ctx, R.raw.flipperup1leiser);
      this.soundTock = player.load(ctx, R.raw.flipperdown2leiser);
      this.soundPlunger = player.load(ctx, R.raw.plunger3);
      this.soundSwitchRed = player.load(ctx, R.raw.button_6);
      this.soundSwitchGreen = player.load(ctx, R.raw.button_7);
      this.soundSwitchBlue = player.load(ctx, R.raw.button_7);
      this.soundSpinCross = player.load(ctx, R.raw.bottle_pop_2);
      this.soundSpinTriangle = player.load(ctx, R.raw.bottle_pop_2);
      this.soundSpinStar = player.load(ctx, R.raw.bottle_pop_2);
      this.soundTilt = player.load(ctx, R.raw.thundr04);
      this.soundTilt2 = player.load(ctx, R.raw.thunder3);
      this.soundCash = player.load(ctx, R.raw.cashregister);
      this.soundScream = player.load(ctx, R.raw.glass);
      this.soundGulp = player.load(ctx, R.raw.gulp_x);
      this.soundApplause = player.load(ctx, R.raw.applause);
      this.soundMultiball = player.load(ctx, R.raw.dropen);
      this.soundWelcome = player.load(ctx, R.raw.gameon);
      this.soundGameOn = player.load(ctx, R.raw.gameon);
      this.soundGameOver = player.load(ctx, R.raw.gameover);
      this.soundExtraBall = player.load(ctx, R.raw.extraball);
      this.soundHighScore = player.load(ctx, R.raw.newhighscore);
      // Mode 2 sends the markers away, as setMode(2) does, but is set here without moving them.
      this.mode = 2;
      // Mode 0 is Context.MODE_PRIVATE. The editor is kept for the NEWGAMEPOSSIBLE event, and
      // missing keys read as 0.
      this.prefsEditor = ctx.getSharedPreferences("S-PINBALL", 0).edit();
      this.highScoreValue = ctx.getSharedPreferences("S-PINBALL", 0).getLong("S-PINBALL-HS", 0L);
      this.lastScoreValue = ctx.getSharedPreferences("S-PINBALL", 0).getLong("S-PINBALL-LS", 0L);
      this.obenScheduled = false;
      this.untenScheduled = false;
      this.bigScheduled = false;
      this.timedEvents = new ArrayList();
      // The lamp arrays must exist before buildTable stores sprites in them.
      if(this.firstRun) {
         this.lampsOben = new RotatingSprite[3];
         this.lampsUnten = new RotatingSprite[6];
         this.dimLampsOben = new RotatingSprite[3];
         this.dimLampsUnten = new RotatingSprite[6];
      }
      // 20 slots, matching the % 20 indexing in step.
      this.velocityXHistory = new float[20];
      this.velocityYHistory = new float[20];
      this.velocityZHistory = new float[20];
      // Digit bitmaps 0 to 9 in index order, shared by all five displays.
      Bitmap[] digits = new Bitmap[]{BitmapFactory.decodeResource(ctx.getResources(), R.drawable.z0),
            BitmapFactory.decodeResource(ctx.getResources(), R.drawable.z1),
            BitmapFactory.decodeResource(ctx.getResources(), R.drawable.z2),
            BitmapFactory.decodeResource(ctx.getResources(), R.drawable.z3),
            BitmapFactory.decodeResource(ctx.getResources(), R.drawable.z4),
            BitmapFactory.decodeResource(ctx.getResources(), R.drawable.z5),
            BitmapFactory.decodeResource(ctx.getResources(), R.drawable.z6),
            BitmapFactory.decodeResource(ctx.getResources(), R.drawable.z7),
            BitmapFactory.decodeResource(ctx.getResources(), R.drawable.z8),
            BitmapFactory.decodeResource(ctx.getResources(), R.drawable.z9)};
      this.ballTexture = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ball);
      // The four score displays have 10 digits each. The spare-ball display has one.
      this.scoreDisplay = new NumberDisplay(150.0F, 831.0F, 671.0F, 10, digits);
      this.bonusDisplay = new NumberDisplay(150.0F, 831.0F, 699.0F, 10, digits);
      this.lastScoreDisplay = new NumberDisplay(150.0F, 831.0F, 727.0F, 10, digits);
      this.maxScoreDisplay = new NumberDisplay(150.0F, 831.0F, 755.0F, 10, digits);
      this.ballsDisplay = new NumberDisplay(20.0F, 179.0F, 737.0F, 1, digits);
      // Both values must be set before buildTable, which reads ballScale, and before the grids,
      // which use ballSize * 2 = 14.
      ballSize = 7;
      ballScale = 0.1F;
      this.multiballCount = 0;
      if(this.firstRun) {
         // All grids share the same bounds and cell size.
         this.collisionGridA = new SpatialGrid(this.gridMinX, this.gridMinY, this.gridMaxX, this.gridMaxY, ballSize * 2);
         this.collisionGridB = new SpatialGrid(this.gridMinX, this.gridMinY, this.gridMaxX, this.gridMaxY, ballSize * 2);
      }
      this.collisionGridC = new SpatialGrid(this.gridMinX, this.gridMinY, this.gridMaxX, this.gridMaxY, ballSize * 2);
      if(this.firstRun) {
         this.staticObjects = new ArrayList();
         this.flippers = new ArrayList();
         this.ballsToRemove = new ArrayList();
         this.lamps = new ArrayList();
         this.buildTable();
      }

      this.leftRetterCount = 0;
      this.rightRetterCount = 0;
      this.scoreValue = 0L;
      this.bonusLevel = 0;
      this.balls = new ArrayList();
      // The first ball starts at (70, 765) and is due at tickCounter + 2. On the first load
      // tickCounter is 0, so the ball is first updated at tick 2.
      this.balls.add(new Ball(80.0F, ballSize, 70.0F, 765.0F, 0.0F, 0.0F, this.ballTexture, this.tickCounter + 2));
      this.extraBallsLeft = 2;
      this.ballCount = 1;
      this.firstRun = false;
      this.collisionGridC = new SpatialGrid(this.gridMinX, this.gridMinY, this.gridMaxX, this.gridMaxY, ballSize * 2);
      this.tickCounter = 0;
      this.ballsToAdd = new ArrayList();
      // Two triangles, 0-1-2 and 1-3-2, over the four corners. Element 0 stays 0 from the array
      // default.
      short[] indices = new short[6];
      indices[1] = 1;
      indices[2] = 2;
      indices[3] = 1;
      indices[4] = 3;
      indices[5] = 2;
      // Corners (0, 800), (1000, 800), (0, 0) and (1000, 0) at z 0, a 1000 by 800 quad in table
      // units.
      float[] vertices = new float[]{0.0F, 800.0F, 0.0F, 1000.0F, 800.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1000.0F, 0.0F, 0.0F};
      Bitmap mainBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.main);
      // The table artwork is only used when sample pixels match the expected colours
      if(mainBitmap.getPixel(70, 54) != -9410975 || mainBitmap.getPixel(98, 154) != -6977408 || mainBitmap.getPixel(458, 381) != -11910080 || mainBitmap.getPixel(454, 452) != -10594736 || mainBitmap.getPixel(244, 978) != -10923956 || mainBitmap.getPixel(804, 957) != -10330790 || mainBitmap.getPixel(513, 630) != -10803171 || mainBitmap.getPixel(462, 744) != -13166574 || mainBitmap.getPixel(940, 678) != -16777216 || mainBitmap.getPixel(969, 522) != -15395563) {
         this.setTexture(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.stern));
      } else {
         this.setTexture(mainBitmap);
      }

      // GL needs direct buffers in native byte order. 6 shorts take 12 bytes, and position(0)
      // makes GL read from the first element.
      ByteBuffer indexBytes = ByteBuffer.allocateDirect(indices.length * 2);
      indexBytes.order(ByteOrder.nativeOrder());
      this.indexBuffer = indexBytes.asShortBuffer();
      this.indexBuffer.put(indices);
      this.indexBuffer.position(0);
      this.indexCount = indices.length;
      // 12 floats, three per corner, take 48 bytes.
      ByteBuffer vertexBytes = ByteBuffer.allocateDirect(vertices.length * 4);
      vertexBytes.order(ByteOrder.nativeOrder());
      this.vertexBuffer = vertexBytes.asFloatBuffer();
      this.vertexBuffer.put(vertices);
      this.vertexBuffer.position(0);
      // The 8 texture coordinates that setTexture chose, 32 bytes.
      float[] coords = this.texCoords;
      ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(coords.length * 4);
      texCoordBytes.order(ByteOrder.nativeOrder());
      this.texCoordBuffer = texCoordBytes.asFloatBuffer();
      this.texCoordBuffer.put(coords);
      this.texCoordBuffer.position(0);
      this.initialized = true;
   }

   /**
    * Mode 1 brings a control marker to the view centre (500, 400), showing it enabled or disabled
    * according to controlsEnabled. Mode 2 sends the marker to -600 so that updateCamera hides it.
    * Any other value only changes mode.
    */
   public final void setMode(byte mode) {
      this.mode = mode;
      if(mode == 1) {
         this.cameraTargetXMode = 500.0F;
         this.cameraTargetYMode = 400.0F;
         // showControlState sets controlsEnabled just before calling this.
         if(this.controlsEnabled) {
            this.enabledFlipperMarker.animated = true;
            this.disabledFlipperMarker.animated = false;
         } else {
            this.enabledFlipperMarker.animated = false;
            this.disabledFlipperMarker.animated = true;
         }
      } else if(mode == 2) {
         this.cameraTargetXMode = -600.0F;
         this.cameraTargetYMode = -600.0F;
      }

   }

   /**
    * Passes a new pull value to the starter and wakes it. Repeating the same value leaves the
    * starter alone. During game over, before a new game is allowed, every call keeps the new-game
    * moment at least 100 ticks away.
    */
   public final void setPull(float speed) {
      this.previousSpeed = this.speedValue;
      this.speedValue = speed;
      if(this.previousSpeed != this.speedValue) {
         this.starter.setPullTarget(this.speedValue, this.tickCounter);
         this.starter.resting = false;
      }

      if(this.gameOver && !this.newGamePossible) {
         this.delayNewGame(100);
      }

   }

   /**
    * Starts a new game when the content does not take the touch and the game-over wait has ended.
    * Nothing happens while background is null.
    */
   public final void onTouch(float x, float y) {
      if(this.background != null && !this.background.handleTouch(x, y, this.frameCounter, this.gameOver)) {
         System.out.println("Blub");
         if(this.gameOver && this.newGamePossible) {
            // No ball is placed here. Clearing gameOver lets the ballLost flag left by the
            // drain spawn the ball in the next step.
            this.gameOver = false;
            this.soundPlayer.play(this.soundGameOn);
            this.newGamePossible = false;
            this.highScoreReached = false;
            // Updates the high score in memory. The saved copy was already written when
            // NEWGAMEPOSSIBLE fired.
            if(this.scoreValue > this.highScoreValue) {
               this.highScoreValue = this.scoreValue;
            }

            // lastScoreValue keeps this game's score for the second display.
            this.lastScoreValue = this.scoreValue;
            this.scoreValue = 0L;
            this.bonusLevel = 0;
            // ballCount is not reset here, because the pending ballLost flag adds the one ball.
            this.extraBallsLeft = 2;

            // Every sensor lamp goes back to dim, and every lamp pair goes back to its unlit half.
            int index;
            for(index = 0; index < 3; ++index) {
               this.lampsOben[index].animated = false;
               this.dimLampsOben[index].animated = true;
            }

            for(index = 0; index < 6; ++index) {
               this.lampsUnten[index].animated = false;
               this.dimLampsUnten[index].animated = true;
            }

            this.lampStern.animated = true;
            this.lampSternLit.animated = false;
            this.lampLeftTriangle.animated = true;
            this.lampLeftTriangleLit.animated = false;
            this.lampRightTriangle.animated = true;
            this.lampRightTriangleLit.animated = false;
            this.lampOben3.animated = true;
            this.lampOben3Blue.animated = false;
            this.lampOben1.animated = true;
            this.lampOben1Red.animated = false;
            this.lampOben2.animated = true;
            this.lampOben2Yellow.animated = false;
            this.lampUnten3.animated = true;
            this.lampUnten3Blue.animated = false;
            this.lampUnten1.animated = true;
            this.lampUnten1Red.animated = false;
            this.lampUnten2.animated = true;
            this.lampUnten2Yellow.animated = false;
            // Undoes all tilt losses and empties both meters.
            this.ballSpeed = 1.0F;
            this.leftBonusMeter.setScaleX(0.0F);
            this.lastBonusScore = 0L;
            this.rightBonusMeter.setScaleX(0.0F);
         }
      }

   }

   /**
    * One call per millisecond of play. It is synchronized with the press and release handlers, so flipper and
    * lamp state cannot change partway through a tick. frameCounter always advances. tickCounter
    * and the whole simulation advance only outside mode 1 and while no control marker is animated.
    */
   public final synchronized void step(float accelX, float accelY, float accelZ) {
      ++this.frameCounter;
      // The welcome sound plays once, on the 100th call.
      if(this.frameCounter == 100L) {
         this.soundPlayer.play(this.soundWelcome);
      }

      // The simulation, and tickCounter with it, stands still in mode 1 and while a marker is
      // flying.
      if(this.mode != 1 && !this.disabledFlipperMarker.animated && !this.enabledFlipperMarker.animated) {
         int index;
         // Events due at the current tick fire before the tick advances. The --index keeps the
         // walk on the entry that slid into the removed slot. Events that onStatus schedules from
         // here get a later due tick and wait.
         for(index = 0; index < this.timedEvents.size(); ++index) {
            if(((HighScore)this.timedEvents.get(index)).score == this.tickCounter) {
               this.onStatus(((HighScore)this.timedEvents.get(index)).name);
               this.timedEvents.remove(index);
               --index;
            }
         }

         // With the game over the device tilt is ignored, so nudges and the tilt check see zero.
         if(this.gameOver) {
            accelX = 0.0F;
            accelY = 0.0F;
            accelZ = 0.0F;
         }

         // Decays angular velocity by 0.07% per tick and adds 7.7e-7 in its own direction, so it
         // settles near ±0.0011 (7.7e-7 / 0.0007) rather than zero. A value of exactly 0 stays 0.
         this.spinner.angularVelocity = this.spinner.angularVelocity * 0.9993F + Math.signum(this.spinner.angularVelocity) * 7.0E-5F * 0.011F;
         ++this.tickCounter;
         // Slot tickCounter % 20 is overwritten every 20 ticks, so the buffers hold the last 20
         // ticks.
         this.velocityXHistory[this.tickCounter % 20] = this.ballSpeed * accelX;
         this.velocityYHistory[this.tickCounter % 20] = this.ballSpeed * accelY;
         this.velocityZHistory[this.tickCounter % 20] = this.ballSpeed * accelZ;
         // Shaking too hard tilts the table and weakens further nudges
         if(this.tickCounter % 20 == 0) {
            // Adds the 20 magnitudes, with z weighted by 0.3 inside the square root.
            float energy = 0.0F;

            for(index = 0; index < 20; ++index) {
               energy = (float)(energy + Math.sqrt(this.velocityXHistory[index] * this.velocityXHistory[index] + this.velocityYHistory[index] * this.velocityYHistory[index] + 0.3 * this.velocityZHistory[index] * this.velocityZHistory[index]));
            }

            // Readings during the first 100 ticks are discarded and both averages restart from
            // zero.
            if(this.tickCounter < 100) {
               energy = 0.0F;
               this.energyAverage = 0.0F;
               this.energySlow = 0.0F;
            }

            // With a constant energy E, energyAverage nears E within a few checks. When E is
            // 40000, energySlow passes 30000 after about 277 checks (5540 ticks), since 1 -
            // 0.995^277 is about 0.75.
            this.energyAverage = this.energyAverage * 0.9F + 0.1F * energy;
            this.energySlow = energy * 0.005F + this.energySlow * 0.995F;
            // Clearing both averages makes one burst count as one tilt. The first tilt from
            // ballSpeed 1 sets the left meter to 0.1.
            if(this.energyAverage > 230000.0F) {
               this.ballSpeed *= 0.9F;
               this.energySlow = 0.0F;
               this.energyAverage = 0.0F;
               this.soundPlayer.play(this.soundTilt);
               this.leftBonusMeter.setScaleX(1.0F - this.ballSpeed);
            }

            // A tilt from both checks in turn takes ballSpeed from 1 to 0.837 (0.9 * 0.93), and
            // the meter shows 0.163.
            if(this.energySlow > 30000.0F) {
               this.ballSpeed *= 0.93F;
               this.energySlow = 0.0F;
               this.energyAverage = 0.0F;
               this.soundPlayer.play(this.soundTilt2);
               this.leftBonusMeter.setScaleX(1.0F - this.ballSpeed);
            }
         }

         // Only moving parts that are not resting are stepped
         // here, and each is then due again 20 ticks later.
         for(index = 0; index < this.flippers.size(); ++index) {
            TimedObject flipper = (TimedObject)this.flippers.get(index);
            if(flipper.step == this.tickCounter && !flipper.resting) {
               flipper.update(accelX, accelY, this.tickCounter);
               flipper.step = this.tickCounter + 20;
            }
         }

         for(index = 0; index < this.balls.size(); ++index) {
            Ball ball = (Ball)this.balls.get(index);
            if(ball.step == this.tickCounter) {
               // Sum the nudges recorded since the ball was last updated
               long historyIndex = ball.elapsed % 20L;
               float sumY = 0.0F;
               float sumX = 0.0F;
               boolean first = true;

               // Walks from slot elapsed % 20 up to, but not including, slot step % 20, wrapping
               // at 20 through -1 to 0. Example: elapsed 37 and step 45 give slots 17 to 19 and 0
               // to 4, eight slots for eight ticks. When both remainders match, first forces a
               // full pass over all 20 slots.
               for(; historyIndex != ball.step % 20L || first; ++historyIndex) {
                  first = false;
                  if(historyIndex != 20L) {
                     sumX += this.velocityXHistory[(int)historyIndex];
                     sumY += this.velocityYHistory[(int)historyIndex];
                  } else {
                     historyIndex = -1L;
                  }
               }

               // The summed nudges are scaled by 1/1000000 before they reach the ball.
               ball.update(sumX / 1000000.0F, sumY / 1000000.0F, this.tickCounter);
               // Below y 850 the ball has drained.
               if(ball.posY > 850.0F) {
                  --this.ballCount;
                  // Falling back to one ball ends multiball, so the extra flippers are switched
                  // off.
                  if(this.ballCount == 1) {
                     this.flipperDown1.setActive(false, this.tickCounter);
                     this.flipperDown2.setActive(false, this.tickCounter);
                  }

                  if(this.ballCount == 0) {
                     if(this.extraBallsLeft > 0) {
                        --this.extraBallsLeft;
                        this.soundPlayer.play(this.soundScream);
                     } else {
                        this.soundPlayer.play(this.soundGameOver);
                        this.gameOver = true;
                        this.newGamePossible = false;
                        // A new game is allowed only after 3000 ticks, and delayNewGame can push
                        // that later.
                        this.scheduleEvent("NEWGAMEPOSSIBLE", 3000);
                     }
                  } else {
                     this.soundPlayer.play(this.soundGulp);
                  }

                  // ballLost triggers the respawn at the end of the step, but only while
                  // gameOver is false. After the last ball drains, the respawn waits through
                  // the game-over phase. When onTouch clears gameOver, this same flag places
                  // the first ball of the next game.
                  if(this.ballCount == 0) {
                     this.ballLost = true;
                  }

                  // Drained balls are only marked here. They leave balls after the loop.
                  this.ballsToRemove.add(ball);
               } else {
                  ball.addToGrid(this.collisionGridC);
               }

               // Each object in the ball's cell of grid C first passes its value to updateRange,
               // then runs its own collide against this ball.
               List cell = this.collisionGridC.getCell(ball.posX, ball.posY);
               int cellIndex;
               if(cell != null) {
                  for(cellIndex = 0; cellIndex < cell.size(); ++cellIndex) {
                     TimedObject other = (TimedObject)cell.get(cellIndex);
                     ball.updateRange(other.getValue());
                     other.collide(ball, this.tickCounter);
                  }
               }

               // Static parts need no update, so they only collide.
               List staticCell = this.collisionGridB.getCell(ball.posX, ball.posY);
               if(staticCell != null) {
                  for(cellIndex = 0; cellIndex < staticCell.size(); ++cellIndex) {
                     ((Sprite)staticCell.get(cellIndex)).collide(ball, this.tickCounter);
                  }
               }

               List flipperCell = this.collisionGridA.getCell(ball.posX, ball.posY);
               if(flipperCell != null) {
                  for(cellIndex = 0; cellIndex < flipperCell.size(); ++cellIndex) {
                     TimedObject flipper = (TimedObject)flipperCell.get(cellIndex);
                     // A moving part is brought up to the current tick before the collision and
                     // rescheduled 20 ticks on, so the timed loop above does not update it again
                     // before then.
                     if(!flipper.resting) {
                        ball.updateRange(flipper.getValue());
                        flipper.update(accelX, accelY, this.tickCounter);
                        flipper.step = this.tickCounter + 20;
                     }

                     // A hit wakes a resting part. Its elapsed becomes now and its next update
                     // comes 20 ticks later, restarting its schedule from this tick.
                     if(flipper.collide(ball, this.tickCounter)) {
                        if(flipper.resting) {
                           flipper.elapsed = this.tickCounter;
                           flipper.step = this.tickCounter + 20;
                        }

                        flipper.resting = false;
                     }
                  }
               }

               // A ball is processed again only when its step equals tickCounter, so the step
               // value left by update and scheduleTicks sets when that happens.
               ball.scheduleTicks(this.tickCounter);
            }
         }

         // Removal by object, after the ball loop, so no index in that loop shifts.
         for(index = 0; index < this.ballsToRemove.size(); ++index) {
            this.balls.remove(this.ballsToRemove.get(index));
         }

         this.ballsToRemove = new ArrayList();

         // Balls waiting in ballsToAdd join the live list here, after the ball loop.
         for(index = 0; index < this.ballsToAdd.size(); ++index) {
            this.balls.add((Sprite)this.ballsToAdd.get(index));
            this.ballsToAdd.remove(this.ballsToAdd.get(index));
         }

         if(this.ballLost && !this.gameOver) {
            this.ballLost = false;
            ++this.ballCount;
            this.balls.add(new Ball(80.0F, ballSize, 70.0F, 765.0F, 0.0F, 0.0F, this.ballTexture, this.tickCounter + 2));
         }
      }

      // The camera updates even while the simulation is paused, so a marker can fly out and let
      // step resume.
      if(this.frameCounter % 10L == 0L) {
         this.updateCamera();
      }

   }

   /**
    * Handles one status per call, then runs common checks after every call: bonus threshold, high
    * score, rescue counters, completed lamp sets and the right meter. Timed events reach this
    * method from step, and table parts reach it through the listener they were built with, which
    * is often in the middle of a ball's collisions.
    */
   @Override
   public final void onStatus(String status) {
      // Flipper end sounds are muted during the first 500 ticks. D1 and D3 play tock at XMAX and
      // tick at XMIN, while D0 and D2 do the opposite.
      if(this.tickCounter > 500) {
         if(status.equals("D1XMAX")) {
            this.soundPlayer.play(this.soundTock);
         } else if(status.equals("D1XMIN")) {
            this.soundPlayer.play(this.soundTick);
         } else if(status.equals("D0XMAX")) {
            this.soundPlayer.play(this.soundTick);
         } else if(status.equals("D0XMIN")) {
            this.soundPlayer.play(this.soundTock);
         } else if(status.equals("D2XMAX")) {
            this.soundPlayer.play(this.soundTick);
         } else if(status.equals("D2XMIN")) {
            this.soundPlayer.play(this.soundTock);
         } else if(status.equals("D3XMAX")) {
            this.soundPlayer.play(this.soundTock);
         } else if(status.equals("D3XMIN")) {
            this.soundPlayer.play(this.soundTick);
         }
      }

      // A sensor scores only while its lamp is off, so it counts once until OBEN or UNTEN clears
      // the row. The flipper buttons rotate which lamps are lit, which moves the gaps.
      if(status.equals("o0")) {
         if(!this.lampsOben[0].animated) {
            this.soundPlayer.play(this.soundSwitchGreen);
            this.scoreValue += 400L;
            this.lampsOben[0].animated = true;
            this.dimLampsOben[0].animated = false;
         }
      } else if(status.equals("o1")) {
         if(!this.lampsOben[1].animated) {
            this.soundPlayer.play(this.soundSwitchGreen);
            this.scoreValue += 400L;
            this.lampsOben[1].animated = true;
            this.dimLampsOben[1].animated = false;
         }
      } else if(status.equals("o2")) {
         if(!this.lampsOben[2].animated) {
            this.soundPlayer.play(this.soundSwitchGreen);
            this.scoreValue += 400L;
            this.lampsOben[2].animated = true;
            this.dimLampsOben[2].animated = false;
         }
      } else if(status.equals("u0")) {
         // Lower sensors score 200 each, half of an upper sensor.
         if(!this.lampsUnten[0].animated) {
            this.soundPlayer.play(this.soundSwitchBlue);
            this.scoreValue += 200L;
            this.lampsUnten[0].animated = true;
            this.dimLampsUnten[0].animated = false;
         }
      } else if(status.equals("u1")) {
         if(!this.lampsUnten[1].animated) {
            this.soundPlayer.play(this.soundSwitchBlue);
            this.scoreValue += 200L;
            this.lampsUnten[1].animated = true;
            this.dimLampsUnten[1].animated = false;
         }
      } else if(status.equals("u2")) {
         if(!this.lampsUnten[2].animated) {
            this.soundPlayer.play(this.soundSwitchBlue);
            this.scoreValue += 200L;
            this.lampsUnten[2].animated = true;
            this.dimLampsUnten[2].animated = false;
         }
      } else if(status.equals("u3")) {
         if(!this.lampsUnten[3].animated) {
            this.soundPlayer.play(this.soundSwitchBlue);
            this.scoreValue += 200L;
            this.lampsUnten[3].animated = true;
            this.dimLampsUnten[3].animated = false;
         }
      } else if(status.equals("u4")) {
         if(!this.lampsUnten[4].animated) {
            this.soundPlayer.play(this.soundSwitchBlue);
            this.scoreValue += 200L;
            this.lampsUnten[4].animated = true;
            this.dimLampsUnten[4].animated = false;
         }
      } else if(status.equals("u5")) {
         if(!this.lampsUnten[5].animated) {
            this.soundPlayer.play(this.soundSwitchBlue);
            this.scoreValue += 200L;
            this.lampsUnten[5].animated = true;
            this.dimLampsUnten[5].animated = false;
         }
      } else if(status.equals("BULL")) {
         // Pulls angular velocity toward ±0.004 (7.2e-5 / 0.018) in its current direction.
         // Example: 0.01 becomes 0.00989 after one hit.
         this.spinner.angularVelocity = this.spinner.angularVelocity * 0.982F + Math.signum(this.spinner.angularVelocity) * 0.004F * 0.018F;
      } else if(status.equals("DURCHZUG")) {
         // The launch part is released from its spring and woken so that step updates it again.
         this.starter.spring = false;
         this.starter.resting = false;
      } else if(status.equals("LRetter")) {
         // The common check below swaps in the bumper once this reaches 0.
         --this.leftRetterCount;
      } else if(status.equals("RRetter")) {
         --this.rightRetterCount;
      } else if(status.equals("Multiball") && this.ballCount < 7) {
         this.soundPlayer.play(this.soundMultiball);
         ++this.multiballCount;

         for(int column = 0; column <= 2; ++column) {
            for(int row = 0; row <= 1; ++row) {
               // Three columns 28 apart by two rows 28 apart. With multiballCount 1 and a spinner
               // velY of 0, the six balls appear at x 881, 909 and 937 and y -51 and -79, each
               // first due on the next tick.
               this.balls.add(new Ball(90.0F, ballSize, 908.0F + ballSize * 4.0F * (column - 1) + this.multiballCount % 10.0F + this.spinner.velY, -50 - ballSize * row * 4 - this.multiballCount % 7 + this.spinner.velY, 0.2F, 1.0E-4F, this.ballTexture, this.tickCounter + 1));
            }
         }

         // The extra lower flippers stay on until ballCount falls back to 1.
         this.ballCount += 6;
         this.flipperDown1.setActive(true, this.tickCounter);
         this.flipperDown2.setActive(true, this.tickCounter);
      } else if(status.equals("LStarter")) {
         // Only a negative counter, meaning the bumper is in use, is reset to 1 and the bumper set
         // inactive. The LRetterXMAX branch below is what swaps the bumper back for the wall.
         this.scoreValue += 500L;
         this.soundPlayer.play(this.soundPlunger);
         if(this.leftRetterCount < 0) {
            this.leftRetterCount = 1;
            this.leftRetterBumper.setActive(false, this.tickCounter);
         }
      } else if(status.equals("RStarter")) {
         // Same as LStarter, but the right bumper uses setActive(true).
         this.scoreValue += 500L;
         this.soundPlayer.play(this.soundPlunger);
         if(this.rightRetterCount < 0) {
            this.rightRetterCount = 1;
            this.rightRetterBumper.setActive(true, this.tickCounter);
         }
      } else if(status.equals("RRetterXMIN")) {
         // Swaps the right bumper out: the bumper leaves flippers and is paused and disabled, and
         // the wall rejoins staticObjects with both segments enabled.
         this.flippers.remove(this.rightRetterBumper);
         this.staticObjects.add(this.rightRetter);
         this.rightRetterBumper.paused = true;
         this.rightRetter.leftSegment.enabled = true;
         this.rightRetter.rightSegment.enabled = true;
         this.rightRetterBumper.enabled = false;
      } else if(status.equals("LRetterXMAX")) {
         // Same swap for the left side, on the left bumper's XMAX status.
         this.flippers.remove(this.leftRetterBumper);
         this.staticObjects.add(this.leftRetter);
         this.leftRetterBumper.paused = true;
         this.leftRetter.leftSegment.enabled = true;
         this.leftRetter.rightSegment.enabled = true;
         this.leftRetterBumper.enabled = false;
      } else if(!status.equals("LinkeFlanke") && !status.equals("RechteFlanke")) {
         if(!status.equals("LinkeMiniFlanke") && !status.equals("RechteMiniFlanke")) {
            if(status.equals("FLANKEOBEN")) {
               this.soundPlayer.play(this.soundDuf);
            } else if(!status.equals("LinkesDXR") && !status.equals("LinkesDXL")) {
               if(!status.equals("RechtesDXL") && !status.equals("RechtesDXR")) {
                  if(!status.equals("SternXR") && !status.equals("SternXL")) {
                     if(!status.equals("KreuzXR") && !status.equals("KreuzXL")) {
                        if(status.equals("OBEN")) {
                           this.soundPlayer.play(this.soundCash);
                           // Clearing obenScheduled lets the top row be collected again. The second
                           // lamp pair turns yellow and the row's lamps go back to dim.
                           this.obenScheduled = false;
                           this.lampOben2.animated = false;
                           this.lampOben2Yellow.animated = true;
                           this.lampUnten2.animated = false;
                           this.lampUnten2Yellow.animated = true;

                           for(int index = 0; index < 3; ++index) {
                              this.lampsOben[index].animated = false;
                              this.dimLampsOben[index].animated = true;
                           }

                           this.scoreValue += 10000L;
                        } else if(status.equals("UNTEN")) {
                           this.soundPlayer.play(this.soundCash);
                           // Clearing untenScheduled lets the lower row be collected again. The third
                           // lamp pair turns blue and the six lamps go back to dim.
                           this.untenScheduled = false;
                           this.lampOben3.animated = false;
                           this.lampOben3Blue.animated = true;
                           this.lampUnten3.animated = false;
                           this.lampUnten3Blue.animated = true;

                           for(int index = 0; index < 6; ++index) {
                              this.lampsUnten[index].animated = false;
                              this.dimLampsUnten[index].animated = true;
                           }

                           this.scoreValue += 10000L;
                        } else if(status.equals("BIG")) {
                           // Collects the full colour set. BIG resets all six coloured pairs and
                           // adds 34500.
                           this.soundPlayer.play(this.soundCash);
                           this.bigScheduled = false;
                           this.lampOben1Red.animated = false;
                           this.lampOben1.animated = true;
                           this.lampOben2Yellow.animated = false;
                           this.lampOben2.animated = true;
                           this.lampOben3Blue.animated = false;
                           this.lampOben3.animated = true;
                           this.lampUnten1Red.animated = false;
                           this.lampUnten1.animated = true;
                           this.lampUnten2Yellow.animated = false;
                           this.lampUnten2.animated = true;
                           this.lampUnten3Blue.animated = false;
                           this.lampUnten3.animated = true;
                           this.scoreValue += 34500L;
                        } else if(status.equals("NEWGAMEPOSSIBLE")) {
                           // Saves this game's score as the last score, and as the high score when
                           // higher, in one commit.
                           this.prefsEditor.putLong("S-PINBALL-LS", this.scoreValue);
                           if(this.scoreValue > this.highScoreValue) {
                              this.prefsEditor.putLong("S-PINBALL-HS", this.scoreValue);
                           }

                           this.prefsEditor.commit();
                           // newGamePossible true while gameOver is true means the game is over and
                           // a touch may now start a new one.
                           this.newGamePossible = true;
                        }
                     } else {
                        // The cross scores 1111. A cross still moving after the game ends keeps
                        // the new-game moment at least 1000 ticks away.
                        this.scoreValue += 1111L;
                        this.soundPlayer.play(this.soundSpinCross);
                        if(this.gameOver) {
                           this.delayNewGame(1000);
                        }
                     }
                  } else {
                     // The star scores 700. The red switch sound plays only on the hit that lights
                     // its lamp.
                     this.soundPlayer.play(this.soundSpinStar);
                     if(this.lampStern.animated) {
                        this.soundPlayer.play(this.soundSwitchRed);
                     }

                     this.lampSternLit.animated = true;
                     this.lampStern.animated = false;
                     this.scoreValue += 700L;
                     if(this.gameOver) {
                        this.delayNewGame(1000);
                     }
                  }
               } else {
                  // The right triangle scores 300, with the red switch sound only on the lighting
                  // hit.
                  this.soundPlayer.play(this.soundSpinTriangle);
                  this.scoreValue += 300L;
                  if(this.lampRightTriangle.animated) {
                     this.soundPlayer.play(this.soundSwitchRed);
                  }

                  this.lampRightTriangleLit.animated = true;
                  this.lampRightTriangle.animated = false;
                  if(this.gameOver) {
                     this.delayNewGame(1000);
                  }
               }
            } else {
               // The left triangle follows the same rules as the right one.
               this.soundPlayer.play(this.soundSpinTriangle);
               this.scoreValue += 300L;
               if(this.lampLeftTriangle.animated) {
                  this.soundPlayer.play(this.soundSwitchRed);
               }

               this.lampLeftTriangleLit.animated = true;
               this.lampLeftTriangle.animated = false;
               if(this.gameOver) {
                  this.delayNewGame(1000);
               }
            }
         } else {
            this.soundPlayer.play(this.soundDuf);
            this.scoreValue += 50L;
         }
      } else {
         this.soundPlayer.play(this.soundDuf);
         this.scoreValue += 10L;
      }

      // At most one threshold counts per call. Example: at bonusLevel 0, a score rising from 99990
      // to 100500 earns one spare and makes 250000 the next threshold.
      if(this.scoreValue > this.bonusThresholds[this.bonusLevel]) {
         this.soundPlayer.play(this.soundExtraBall);
         this.soundPlayer.play(this.soundApplause);
         this.lastBonusScore = this.bonusThresholds[this.bonusLevel];
         ++this.bonusLevel;
         ++this.extraBallsLeft;
      }

      // highScoreReached limits this to once per game. onTouch clears it.
      if(this.scoreValue > this.highScoreValue && !this.highScoreReached) {
         this.highScoreReached = true;
         this.soundPlayer.play(this.soundHighScore);
         this.soundPlayer.play(this.soundApplause);
      }

      // Counter 0 puts the left bumper in place of the wall. The wall segments leave staticObjects
      // and are disabled, the bumper joins flippers and is enabled, and -1 marks the bumper as in
      // use. Both counters are 0 after load, so both sides switch on the first status.
      if(this.leftRetterCount == 0) {
         if(this.frameCounter > 500L) {
            this.soundPlayer.play(this.soundDuf);
         }

         this.staticObjects.remove(this.leftRetter.leftSegment);
         this.staticObjects.remove(this.leftRetter.rightSegment);
         this.flippers.add(this.leftRetterBumper);
         this.leftRetter.leftSegment.enabled = false;
         this.leftRetter.rightSegment.enabled = false;
         this.leftRetterBumper.enabled = true;
         this.leftRetterBumper.setActive(true, this.tickCounter);
         this.leftRetterCount = -1;
      }

      // The right side differs only in setActive(false), matching its mirrored angles.
      if(this.rightRetterCount == 0) {
         if(this.frameCounter > 500L) {
            this.soundPlayer.play(this.soundDuf);
         }

         this.staticObjects.remove(this.rightRetter.leftSegment);
         this.staticObjects.remove(this.rightRetter.rightSegment);
         this.flippers.add(this.rightRetterBumper);
         this.rightRetter.leftSegment.enabled = false;
         this.rightRetter.rightSegment.enabled = false;
         this.rightRetterBumper.enabled = true;
         this.rightRetterBumper.setActive(false, this.tickCounter);
         this.rightRetterCount = -1;
      }

      // obenScheduled blocks rescheduling while the 500-tick OBEN event is waiting. This check
      // runs after every status, and the lamps stay lit until OBEN clears them.
      if(this.lampsOben[0].animated && this.lampsOben[1].animated && this.lampsOben[2].animated && !this.obenScheduled) {
         this.obenScheduled = true;
         this.scheduleEvent("OBEN", 500);
      }

      if(this.lampsUnten[0].animated && this.lampsUnten[1].animated && this.lampsUnten[2].animated && this.lampsUnten[3].animated && this.lampsUnten[4].animated && this.lampsUnten[5].animated) {
         // untenScheduled plays the same role for the six lower lamps and the UNTEN event.
         if(!this.untenScheduled) {
            this.untenScheduled = true;
            this.scheduleEvent("UNTEN", 500);
         }
      }

      // Lighting the star and both triangles scores 10000, turns the first coloured pair red and
      // resets the three lamps, so the set can be collected again.
      if(this.lampSternLit.animated && this.lampRightTriangleLit.animated && this.lampLeftTriangleLit.animated) {
         this.soundPlayer.play(this.soundCash);
         this.scoreValue += 10000L;
         this.lampOben1.animated = false;
         this.lampOben1Red.animated = true;
         this.lampUnten1.animated = false;
         this.lampUnten1Red.animated = true;
         this.lampStern.animated = true;
         this.lampSternLit.animated = false;
         this.lampLeftTriangle.animated = true;
         this.lampLeftTriangleLit.animated = false;
         this.lampRightTriangle.animated = true;
         this.lampRightTriangleLit.animated = false;
      }

      // bigScheduled stays true from this scheduling until BIG clears it, so
      // the bonus is scheduled once per set of three colours.
      if(this.lampOben1Red.animated && this.lampOben2Yellow.animated && this.lampOben3Blue.animated && !this.bigScheduled) {
         this.bigScheduled = true;
         this.soundPlayer.play(this.soundApplause);
         this.scheduleEvent("BIG", 500);
      }

      // Example: lastBonusScore 100000, next threshold 250000 and score 175000 give 0.5.
      this.rightBonusMeter.setScaleX(((float)this.scoreValue - this.lastBonusScore) / ((float)this.bonusThresholds[this.bonusLevel] - this.lastBonusScore));
   }

   /**
    * Draws the table quad, lets the content manager run, sets and draws the displays, then draws
    * the parts, balls and lamps, and finally the two meters without texture. It needs load and
    * loadTextures to have run first.
    */
   public final void draw(GL10 gl) {
      // The quad is moved to z -5 inside a push/pop pair, so the translation does not reach
      // anything drawn afterwards.
      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
      gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
      gl.glPushMatrix();
      gl.glTranslatef(0.0F, 0.0F, -5.0F);
      gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
      gl.glPopMatrix();
      // Same check as prepareAlternateContent. Once the first content set has loaded, a second one
      // starts loading here.
      if(this.alternateBackground == null && this.background != null && this.background.allLoaded) {
         this.alternateBackground = new ContentManager(true, this.context, this.soundPlayer);
         this.alternateBackground.downloadIndex();
      }

      // Once the alternate set has loaded, it becomes the background. alternateBackground keeps
      // pointing to it, so no further set is made until reloadContent runs.
      if(this.alternateBackground != null && this.alternateBackground.allLoaded) {
         this.background = this.alternateBackground;
      }

      if(this.background != null && this.background.allLoaded) {
         int index;
         ContentManager content;
         // Sound ids from the content override the built-in ones once per content set, and
         // updating marks that as done. A sound id of 0 keeps the built-in one. Keys are compared
         // with equals, so the content must use the same spelling. soundSwitchBlue has no key and
         // always keeps its built-in id.
         if(!this.background.updating) {
            content = this.background;

            // Replace built-in sounds with the ones the loaded content provides
            for(index = 0; index < content.files.size(); ++index) {
               SoundCue cue = (SoundCue)content.files.get(index);
               if(cue.target.equals("DUF") && cue.soundId != 0) {
                  this.soundDuf = cue.soundId;
               }

               if(cue.target.equals("TICK") && cue.soundId != 0) {
                  this.soundTick = cue.soundId;
               }

               if(cue.target.equals("TOCK") && cue.soundId != 0) {
                  this.soundTock = cue.soundId;
               }

               if(cue.target.equals("PLUNGER") && cue.soundId != 0) {
                  this.soundPlunger = cue.soundId;
               }

               if(cue.target.equals("SWITCHRED") && cue.soundId != 0) {
                  this.soundSwitchRed = cue.soundId;
               }

               if(cue.target.equals("SWITCHGREEN") && cue.soundId != 0) {
                  this.soundSwitchGreen = cue.soundId;
               }

               if(cue.target.equals("SPINCROSS") && cue.soundId != 0) {
                  this.soundSpinCross = cue.soundId;
               }

               if(cue.target.equals("SPINSTAR") && cue.soundId != 0) {
                  this.soundSpinStar = cue.soundId;
               }

               if(cue.target.equals("SPINTRIANLGE") && cue.soundId != 0) {
                  this.soundSpinTriangle = cue.soundId;
               }

               if(cue.target.equals("TILT") && cue.soundId != 0) {
                  this.soundTilt = cue.soundId;
               }

               if(cue.target.equals("TILT2") && cue.soundId != 0) {
                  this.soundTilt2 = cue.soundId;
               }

               if(cue.target.equals("CASH") && cue.soundId != 0) {
                  this.soundCash = cue.soundId;
               }

               if(cue.target.equals("SCREAM") && cue.soundId != 0) {
                  this.soundScream = cue.soundId;
               }

               if(cue.target.equals("GULP") && cue.soundId != 0) {
                  this.soundGulp = cue.soundId;
               }

               if(cue.target.equals("APPLAUSE") && cue.soundId != 0) {
                  this.soundApplause = cue.soundId;
               }

               if(cue.target.equals("MULTIBALL") && cue.soundId != 0) {
                  this.soundMultiball = cue.soundId;
               }

               if(cue.target.equals("WELCOME") && cue.soundId != 0) {
                  this.soundWelcome = cue.soundId;
               }

               if(cue.target.equals("GAMEON") && cue.soundId != 0) {
                  this.soundGameOn = cue.soundId;
               }

               if(cue.target.equals("GAMEOVER") && cue.soundId != 0) {
                  this.soundGameOver = cue.soundId;
               }

               if(cue.target.equals("EXTRABALL") && cue.soundId != 0) {
                  this.soundExtraBall = cue.soundId;
               }

               if(cue.target.equals("HIGHSCORE") && cue.soundId != 0) {
                  this.soundHighScore = cue.soundId;
               }
            }

            // Marks this content set's sounds as applied, so the loop above runs once per set.
            this.background.updating = true;
         }

         content = this.background;
         long frame = this.frameCounter;
         boolean over = this.gameOver;
         // Each timer runs only in the phase it is flagged for: onGameOver while gameOver is
         // true, onNotGameOver otherwise.
         if(content.allLoaded) {
            for(index = 0; index < content.groups.size(); ++index) {
               if(((EventTimer)content.groups.get(index)).onGameOver && over || ((EventTimer)content.groups.get(index)).onNotGameOver && !over) {
                  ((EventTimer)content.groups.get(index)).update(frame, gl, over);
               }
            }
         }
      }

      // lastScoreDisplay shows the last game's score and maxScoreDisplay shows the best score.
      // bonusDisplay shows the next threshold to beat.
      this.scoreDisplay.value = this.scoreValue;
      this.lastScoreDisplay.value = this.lastScoreValue;
      this.bonusDisplay.value = this.bonusThresholds[this.bonusLevel];
      this.maxScoreDisplay.value = this.highScoreValue;
      // Spares, not balls in play.
      this.ballsDisplay.value = this.extraBallsLeft;
      this.scoreDisplay.draw(gl);
      this.lastScoreDisplay.draw(gl);
      this.bonusDisplay.draw(gl);
      this.maxScoreDisplay.draw(gl);
      this.ballsDisplay.draw(gl);
      // Clockwise winding counts as front-facing for the sprites drawn below.
      gl.glFrontFace(GL10.GL_CW);
      // The two rescue bumpers are drawn here whether or not they are currently in flippers.
      this.rightRetterBumper.draw(gl);
      this.leftRetterBumper.draw(gl);

      int index;
      for(index = 0; index < this.flippers.size(); ++index) {
         ((Sprite)this.flippers.get(index)).draw(gl);
      }

      for(index = 0; index < this.balls.size(); ++index) {
         ((Ball)this.balls.get(index)).draw(gl);
      }

      for(index = 0; index < this.lamps.size(); ++index) {
         ((Sprite)this.lamps.get(index)).draw(gl);
      }

      gl.glTranslatef(0.0F, 0.0F, 0.0F);
      // Texturing is turned off for the plain meters, and the colour is reset to white afterwards.
      gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      gl.glDisable(GL10.GL_TEXTURE_2D);
      // The meters draw with texturing off. The caller must turn texturing back on for the next
      // frame's quad.
      this.leftBonusMeter.draw(gl);
      this.rightBonusMeter.draw(gl);
      gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
   }

   /**
    * Records whether controls are on, then flies in the matching marker through mode 1.
    */
   public final void showControlState(boolean enabled) {
      this.controlsEnabled = enabled;
      this.setMode((byte)1);
   }

   /**
    * Moves the left flippers and turns the lamp rows one place toward index 0. Lit and dim arrays
    * turn together, so each index keeps one sprite of its pair showing. Being synchronized, the
    * turn cannot land in the middle of a tick.
    */
   public final synchronized void pressLeft() {
      this.stern.setActive(true, this.tickCounter);
      this.flipperLinks.setActive(true, this.tickCounter);
      rotateLeft(this.lampsOben);
      rotateLeft(this.lampsUnten);
      rotateLeft(this.dimLampsOben);
      rotateLeft(this.dimLampsUnten);
   }

   /**
    * Creates the GL texture for the table quad and uploads every part's texture. It must run on
    * the GL thread after load, since it reads textureBitmap and walks the lists that buildTable
    * filled.
    */
   public final void loadTextures(GL10 gl) {
      int[] textures = new int[1];
      gl.glGenTextures(1, textures, 0);
      this.textureId = textures[0];
      gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
      // S clamps at the edge while T repeats. The texture coordinates from setTexture stay within
      // 0 to 1.
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
      // Uploads to whichever texture is bound, here the one just generated.
      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, this.textureBitmap, 0);

      int index;
      for(index = 0; index < this.flippers.size(); ++index) {
         ((TimedObject)this.flippers.get(index)).loadTexture(gl);
      }

      for(index = 0; index < this.lamps.size(); ++index) {
         ((TimedObject)this.lamps.get(index)).loadTexture(gl);
      }

      for(index = 0; index < this.balls.size(); ++index) {
         ((TimedObject)this.balls.get(index)).loadTexture(gl);
      }

      // Each display uploads its ten digit textures by index.
      for(index = 0; index < 10; ++index) {
         this.scoreDisplay.loadTexture(gl, index);
         this.lastScoreDisplay.loadTexture(gl, index);
         this.maxScoreDisplay.loadTexture(gl, index);
         this.ballsDisplay.loadTexture(gl, index);
         this.bonusDisplay.loadTexture(gl, index);
      }

      // Content images are uploaded here too, so textures exist for any set created before this
      // call.
      if(this.background != null) {
         this.background.drawImages(gl);
      }

      if(this.alternateBackground != null) {
         this.alternateBackground.drawImages(gl);
      }

   }

   /**
    * Moves the same two flippers as pressLeft in the other direction, without touching the lamps.
    */
   public final synchronized void releaseLeft() {
      this.stern.setActive(false, this.tickCounter);
      this.flipperLinks.setActive(false, this.tickCounter);
   }

   /**
    * Turns the lamp rows one place toward the end, the reverse of pressLeft, then moves the right
    * flippers.
    */
   public final synchronized void pressRight() {
      rotateRight(this.lampsOben);
      rotateRight(this.lampsUnten);
      rotateRight(this.dimLampsOben);
      rotateRight(this.dimLampsUnten);
      this.flipperRechts.setActive(true, this.tickCounter);
      this.flipperRechts2.setActive(true, this.tickCounter);
   }

   public final synchronized void releaseRight() {
      // Moves the same two flippers as pressRight in the other direction, without touching the
      // lamps.
      this.flipperRechts.setActive(false, this.tickCounter);
      this.flipperRechts2.setActive(false, this.tickCounter);
   }

   /**
    * Starts loading a second content set only when none exists and the current one has fully
    * loaded. draw makes the same check every frame.
    */
   public final void prepareAlternateContent() {
      if(this.alternateBackground == null) {
         if(this.background != null) {
            if(this.background.allLoaded) {
               this.alternateBackground = new ContentManager(true, this.context, this.soundPlayer);
               this.alternateBackground.downloadIndex();
               return;
            }
         }
      }

   }

   /**
    * If the current content is missing or not yet loaded, it is replaced and any alternate is
    * dropped. Otherwise a new alternate set starts loading, and draw swaps it in once it has
    * loaded.
    */
   public final void reloadContent() {
      if(this.background == null || !this.background.allLoaded) {
         this.alternateBackground = null;
         this.background = new ContentManager(false, this.context, this.soundPlayer);
         this.background.downloadIndex();
      } else {
         this.alternateBackground = new ContentManager(true, this.context, this.soundPlayer);
         this.alternateBackground.downloadIndex();
      }

   }
}
