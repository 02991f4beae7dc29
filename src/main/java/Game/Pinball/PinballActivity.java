package Game.Pinball;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Starts the game. The activity is also its renderer and its accelerometer listener: each frame
 * steps the game once for each millisecond since the last frame, the latest nudges in the first
 * step, and draws it through the camera.
 */
public final class PinballActivity extends Activity implements GLSurfaceView.Renderer, SensorEventListener {
	/**
	 * Turns a change of acceleration between two readings (m/s²) into step's nudge units. Readings
	 * come about every 20 ms, so each 20-tick window of step's tilt check holds about one. At rest
	 * the changes stay under 0.1, about 15,000 in a window, below the slow tilt's 30,000; a hard
	 * shake changes by 20 and more on two axes, over 2,800,000 in one window, and trips the tilt at
	 * once (2,300,000).
	 */
	private static final float NUDGE_SCALE = 100000.0f;
	/**
	 * A longer gap between frames (after a pause) is not caught up.
	 */
	private static final long MAX_STEPS_PER_FRAME = 100;
	/**
	 * Half the view's height in table units at zoom 1.
	 */
	private static final float VIEW_HALF_HEIGHT = 200.0f;
	PinballGame game;
	private GLSurfaceView view;
	private SensorManager sensorManager;
	private int width = 1;
	private int height = 1;
	private float[] lastReading;
	private float nudgeX, nudgeY, nudgeZ;
	private boolean nudging = true;
	private final SparseBooleanArray leftFingers = new SparseBooleanArray();
	private int pullFinger = -1;
	private float pullStartY;
	private long lastFrameTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.game = new PinballGame(this);
		this.game.load();
		this.view = new GLSurfaceView(this);
		this.view.setRenderer(this);
		this.setContentView(this.view);
		this.sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.view.onResume();
		this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		this.game.reloadContent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.view.onPause();
		this.sensorManager.unregisterListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.game.soundPlayer.release();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.game.loadTextures(gl);
		this.lastFrameTime = SystemClock.uptimeMillis();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		this.width = width;
		this.height = height;
	}

	private float halfHeight() {
		return VIEW_HALF_HEIGHT / this.game.cameraZoom;
	}

	private float halfWidth() {
		return this.halfHeight() * this.width / this.height;
	}

	/**
	 * One step is one millisecond of play. Nudges are used by one step only. The projection puts
	 * the camera at the centre of the view, with table y growing downward.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		long now = SystemClock.uptimeMillis();
		long steps = Math.min(now - this.lastFrameTime, MAX_STEPS_PER_FRAME);
		this.lastFrameTime = now;
		for (long i = 0; i < steps; i++) {
			this.game.step(this.nudgeX, this.nudgeY, this.nudgeZ);
			this.nudgeX = 0.0f;
			this.nudgeY = 0.0f;
			this.nudgeZ = 0.0f;
		}
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(this.game.cameraX - this.halfWidth(), this.game.cameraX + this.halfWidth(), this.game.cameraY + this.halfHeight(), this.game.cameraY - this.halfHeight(), -10.0f, 10.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// draw turns texturing and the texture coordinates off for the meters at its end.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		this.game.draw(gl);
	}

	/**
	 * A finger going down raises the flippers of its half of the screen until it lifts, and is a
	 * touch on the table at that point. Dragging the first finger down pulls the plunger. While the
	 * control marker shows, a touch only resumes play.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = event.getActionIndex();
		int finger = event.getPointerId(index);
		if (this.game.mode == 1) {
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				this.game.setMode((byte) 2);
			}
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			this.pullFinger = finger;
			this.pullStartY = event.getY(index);
			// fall through: the first finger is pressed like any other
		case MotionEvent.ACTION_POINTER_DOWN:
			boolean left = event.getX(index) < this.width / 2;
			this.leftFingers.put(finger, left);
			if (left) {
				this.game.pressLeft();
			} else {
				this.game.pressRight();
			}
			this.game.onTouch(this.game.cameraX + (2 * event.getX(index) / this.width - 1) * this.halfWidth(), this.game.cameraY + (2 * event.getY(index) / this.height - 1) * this.halfHeight());
			break;
		case MotionEvent.ACTION_MOVE:
			int pull = event.findPointerIndex(this.pullFinger);
			if (pull >= 0) {
				this.game.setPull(-(event.getY(pull) - this.pullStartY) * 2 * this.halfHeight() / this.height);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (this.leftFingers.get(finger)) {
				this.game.releaseLeft();
			} else {
				this.game.releaseRight();
			}
			if (finger == this.pullFinger) {
				this.game.setPull(0.0f);
				this.pullFinger = -1;
			}
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.nudging = !this.nudging;
			this.game.showControlState(this.nudging);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (this.lastReading != null && this.nudging) {
			this.nudgeX = (event.values[0] - this.lastReading[0]) * NUDGE_SCALE;
			this.nudgeY = (event.values[1] - this.lastReading[1]) * NUDGE_SCALE;
			this.nudgeZ = (event.values[2] - this.lastReading[2]) * NUDGE_SCALE;
		}
		this.lastReading = event.values.clone();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
