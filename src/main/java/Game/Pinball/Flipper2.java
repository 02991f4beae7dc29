/*
 * A moving carrier whose position follows a ParametricCurve as its angle sweeps back and forth
 * between minAngle and maxAngle, telling a StatusListener at each reversal. Attached parts are
 * registered in its own small grid in coordinates relative to its position. collide moves the ball
 * into that moving frame so the parts can treat it as at rest. addToGrid lists the flipper in
 * every cell of the table grid that it can reach.
 */
package Game.Pinball;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

final class Flipper2 extends TimedObject {
  StatusListener listener;
  float prevX, prevY;
  float velX, velY;
  float angle;
  /**
   * Size of the drawn quad and of the local grid of parts.
   */
  int width = 147;
  int height = 68;
  ParametricCurve pivot;
  float minAngle = 0f;
  float maxAngle = 1f;
  SpatialGrid bounds;
  /**
   * Change of angle per unit of u; its sign flips at each limit.
   */
  float angularVelocity = 0.001f;
  /**
   * Objects updated with the same nudges and tick whenever the flipper moves.
   */
  ArrayList updatables;
  ArrayList attached;
  String label;
  public Flipper2(final ParametricCurve pivot,
      final String label,
      final StatusListener listener,
      final android.graphics.Bitmap bitmap) {
    // Local grid covering the flipper's box, with cells twice the ball size.
    bounds = new SpatialGrid(0, 0, width, height, PinballGame.ballSize * 2);
    updatables = new ArrayList(); attached = new ArrayList();
    this.pivot = pivot;
    this.listener = listener;
    this.label = label;
    short[] indices = new short[] { 
        0, 1, 2,
        1, 3, 2 };
    setIndices(indices);
    setVertices(new float[] {
        0f, 0f, 0f,
        width, 0f, 0f,
        0f, height, 0f,
        width, height, 0f
       });
    setTexture(bitmap);
    setTexCoords(texCoords);
  }

  @Override
  public final float getValue() {
    return (float)Math.sqrt(velX*velX+velY*velY);
  }

  @Override
  public final void update(final float nudgeX, 
      final float nudgeY, final long tick) {
    // Half the ticks elapsed, as in Ball. When u is 0 nothing happens, which also avoids dividing
    // by u below.
    final float u = (tick - elapsed) * 0.5f;
    if (u != 0) {
      angle += angularVelocity * u;
      // At a limit the angle is clamped and the sweep reverses; the listener gets label plus "MAX"
      // or "MIN", so label "L" sends "LMAX".
      if (angle > maxAngle) {
        angle = maxAngle;
        angularVelocity = -angularVelocity;
        listener.onStatus(label + "MAX");
      }
      if (angle < minAngle) {
        angle = minAngle;
        angularVelocity = -angularVelocity;
        listener.onStatus(label + "MIN");
      }
      posX = pivot.sampleX(angle);
      posY = pivot.sampleY(angle);
      // Displacement per unit of u; collide subtracts this velocity from the ball.
      velX = (-prevX + posX) / u;
      velY = (-prevY + posY) / u;
      for (int i = 0; i < updatables.size(); ++i) {
        TimedObject to = (TimedObject)updatables.get(i);
        to.update(nudgeX, nudgeY, tick);
      }
      prevX = posX;
      prevY = posY;
      elapsed = tick;
    }
  }
  public final void addBumper(Bumper bumper) {
    addPart(bumper);
  }
  /**
   * The part registers itself in the local grid, so its coordinates must be relative to the
   * flipper's position.
   */
  public final void addPart(Sprite sprite) {
    attached.add(sprite);
    sprite.addToGrid(bounds);
  }
  public final void addWand(Wand2 wand) {
    addPart(wand);
  }
  @Override
  public final void addToGrid(final SpatialGrid grid) {
    // Covers the box between the pivot positions at minAngle and maxAngle, widened by width and
    // height. x1 and y1 are the upper cell bounds, x2 and y2 the lower ones, and each gets one
    // cell of margin here and another in the loops. Example: cellSize 32, x from 100 to 200 gives
    // x1 = 347/32 + 1 = 11 and x2 = 3 - 1 = 2, so ix runs from 1 to 12.
    final float u = grid.cellSize;
    float x = pivot.sampleX(minAngle);
    float y = pivot.sampleY(minAngle);
    float u2 = pivot.sampleX(maxAngle);
    float v = pivot.sampleY(maxAngle);
    int x2, x1;
    if (x < u2) {
      x1 = (int)((width + u2) / u) + 1;
      x2 = (int)(x / u) - 1;
    } else {
      x1 = (int)((width + x) / u) + 1;
      x2 = (int)(u2 / u) - 1;
    }
    int y2, y1;
    if (y < v) {
      y1 = (int)((height + v) / u) + 1;
      y2 = (int)(y / u) - 1;
    } else {
      y1 = (int)((height + y) / u) + 1;
      y2 = (int)(v / u) - 1;
    }
    for (int ix = x2 - 1; ix <= x1 + 1; ++ix) {
      for (int iy = y2 - 1; iy <= y1 + 1; ++iy) {
        grid.insert(ix, iy, this);
      }
    }
  }
  public final void addTarget(ProximitySensor sensor) {
    addPart(sensor);
  }
  @Override
  public final void draw(final GL10 gl) {
    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
    gl.glPushMatrix();
    // Drawn at its current position without rotation, behind the ball.
    gl.glTranslatef(posX, posY, -4.3f);
    gl.glDrawElements( 
        GL10.GL_TRIANGLES, indexCount,
        GL10.GL_UNSIGNED_SHORT, indexBuffer);
    gl.glPopMatrix();
  }
  @Override
  public final boolean collide(final Ball ball, final long tick) {
    // The ball is moved into the flipper's frame: position relative to its origin, velocity
    // relative to its motion.
    ball.posX -= posX; ball.posY -= posY;
    ball.velX -= velX; ball.velY -= velY;
    final SpatialGrid grid = bounds;
    final float bx = ball.posX;
    final float by = ball.posY;
    // cell of the ball in the flipper's own grid, null when outside
    final int cellX = (int)((bx + grid.cellSize * 0.5 - grid.minX) / grid.cellSize);
    final int cellY = (int)((by + grid.cellSize * 0.5 - grid.minY) / grid.cellSize);
    boolean collision = false;
    if ((cellX >= 0 && cellX < grid.cols && cellY >= 0 && cellY < grid.rows
          ? grid.cells[cellX][cellY] : null) != null) {
      // Every sprite in the ball's cell is tested. collide runs before the || check, so later
      // sprites are still tested after an earlier hit.
      for (int i = 0; i < bounds.getCell(ball.posX, ball.posY).size(); ++i) {
        Sprite s = (Sprite)(bounds.getCell(ball.posX, ball.posY).get(i));
        if (s.collide(ball, tick) || collision) {
          collision = true;
        }
      }
    }
    // Back to table coordinates; any change a part made to the relative velocity is kept.
    ball.posX += posX; ball.posY += posY;
    ball.velX += velX; ball.velY += velY;
    return collision;
  }
}
