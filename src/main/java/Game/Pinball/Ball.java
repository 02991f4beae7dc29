/*
 * A ball sprite with position, velocity, spin and angle. update advances it by half the ticks
 * elapsed, addToGrid keeps it listed in a 2x2 block of grid cells, and scheduleTicks picks the
 * tick of its next update from its speed. collide resolves an impact with another ball: it works
 * in a frame along the line of centres, conserves momentum, and applies friction that turns
 * tangential slip into spin. draw renders a dark offset shadow and then the ball itself, both
 * rotated by angle.
 */
package Game.Pinball;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

final class Ball extends TimedObject {
  float startX, startY;
  float elasticity;
  float prevVelX, prevVelY;
  float velX, velY;
  float mass;
  float radius;
  float inertia;
  float angle;
  float spin; // angular velocity
  float friction;
  private int prevGridX;
  private int gridX;
  private int prevGridY;
  private int gridY;
  private boolean textureLoaded;
  /**
   * Added to velY per unit of u in update.
   */
  final float gravity = 0.0023f;
  float airDrag, damping, rollFriction;
  public Ball(final float mass, 
         final float radius,
         final float x, final float y,
         final float angle,
         final float spin,
         final Bitmap texture,
         final int step) {
    this.step = step;
    // One tick before step, so the first update covers a single tick (u = 0.5).
    this.elapsed = step - 1;
    this.mass = mass;
    // Moment of inertia of a solid sphere, 0.4·m·r², used by collide to turn tangential impulse
    // into spin.
    this.inertia = .4f * mass * radius * radius;
    this.radius = radius;
    this.posX = x; this.posY = y;
    this.velX = 0f; this.velY = 0f;
    this.damping = .99985f; this.rollFriction = .00005f;
    this.angle = angle;
    this.spin = spin;
    this.friction = 0.05f;
    this.elasticity = 0.9f;
    this.prevVelX = 1321; this.prevVelY = 2325;
    this.startX = x; this.startY = y;
    // Square quad centred on the ball's position, extending radius in each direction; the indices
    // split it into two triangles.
    float vertices[] = new float[] {
        -radius, -radius, 0.0f,
        radius, -radius, 0.0f,
        -radius, radius, 0.0f,
        radius, radius, 0.0f
       };
    short indices[] = new short[] { 
        0, 1, 2,
        1, 3, 2 };
    setIndices(indices);
    setVertices(vertices);
    setTexture(texture);
    // texCoords is filled by setTexture on the line above, so these two calls must stay in this
    // order or setTexCoords gets null.
    setTexCoords(texCoords);
    // The bitmap is uploaded in draw on the first call, when a GL context is available.
    textureLoaded = false;
  }
  @Override
  public final void addToGrid(final SpatialGrid grid) {
    // Cell of the position, truncated. The ball is listed in this cell and in the cells to its
    // right, below, and below-right, so it can be found near cell borders. Example: cellSize 32 at
    // (70, 40) gives cells (2,1), (3,1), (2,2) and (3,2).
    gridX = (int)(posX / grid.cellSize);
    gridY = (int)(posY / grid.cellSize);
    if (gridX != prevGridX || gridY != prevGridY) {
      grid.remove2(prevGridX, prevGridY, this);
      grid.remove2(prevGridX+1, prevGridY, this);
      grid.remove2(prevGridX, prevGridY+1, this);
      grid.remove2(prevGridX+1, prevGridY+1, this);
      // Once the ball is at y 810 or more, it is removed from its old cells but not inserted
      // again, so it leaves the grid.
      if (posY < 810) {
        grid.insert(gridX, gridY, this);
        grid.insert(gridX+1, gridY, this);
        grid.insert(gridX, gridY+1, this);
        grid.insert(gridX+1, gridY+1, this);
      }
    }
    // The grid changes only when the cell changes; calls within the same cell do nothing.
    prevGridX = gridX; prevGridY = gridY;
  }
  @Override
  public final void draw(final GL10 gl) {
    if (!textureLoaded) {
      textureLoaded = true;
      loadTexture(gl);
    }

    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
    // First pass: a shadow offset by 4 in x and y, coloured black at 65% alpha, slightly behind
    // the ball on z.
    gl.glPushMatrix();
      gl.glTranslatef(posX + 4, posY + 4, -2.9f);
      gl.glColor4f(0f, 0f, 0f, .65f);
      // angle is in radians; glRotatef takes degrees.
      gl.glRotatef((float)(angle * 180f / Math.PI), 0f, 0f, 1.0f);
      gl.glDrawElements( 
        GL10.GL_TRIANGLES, indexCount,
        GL10.GL_UNSIGNED_SHORT, indexBuffer);
    gl.glPopMatrix();
    // Second pass: the ball at its true position in full white, drawn in front of the shadow.
    gl.glPushMatrix();
      gl.glTranslatef(posX, posY, -2.8f);
      gl.glColor4f(1f, 1f, 1f, 1f);
      gl.glRotatef((float)(angle * 180f / Math.PI), 0f, 0f, 1.0f);
      gl.glDrawElements( 
        GL10.GL_TRIANGLES, indexCount,
        GL10.GL_UNSIGNED_SHORT, indexBuffer);

    gl.glPopMatrix();
  }
  @Override
  public final float getValue() {
    return (float)Math.sqrt(velX*velX+velY*velY);
  }
  @Override
  public final void update(final float nudgeX, 
        final float nudgeY, final long tick) {
    // The time step is half the number of ticks since the last update. The position moves with the
    // old velocity before any change to it.
    float u = (tick - elapsed) * 0.5f;
    posX += velX * u; posY += velY * u;
    // The field airDrag divides the roll friction. The nudges are taken off velX and velY,
    // unscaled by u.
    if (this.airDrag != 0f) {
      velX -= rollFriction * velX / this.airDrag * u;
      velY -= rollFriction * velY / this.airDrag * u;
    }
    // prevVel records the velocity after drag but before damping, nudges and gravity.
    prevVelY = velY; prevVelX = velX;
    // damping^u makes the decay depend only on total time: one step with u = 2 gives the same
    // factor, .99985², as two steps with u = 1.
    velX = (float)(velX * Math.pow(damping, u) - nudgeX);
    velY = (float)(velY * Math.pow(damping, u) - nudgeY);
    velY += gravity * u;
    // Positive spin turns angle the negative way.
    angle -= u * spin;
    elapsed = tick;
  }
  public final void scheduleTicks(int currentTick) {
    // Current speed plus the maxValue gathered since the last call; maxValue is cleared so it
    // counts only once.
    final float d = (float)(
          Math.sqrt(velX*velX+velY*velY)+this.maxValue);
    this.maxValue = 0;
    if (d != 0f) {
      // ticks until the ball has moved about half its radius, at most 20
      final int ticks = (int)(0.5f * radius / d);
      if (ticks < 20) {
        step = ticks + currentTick;
      } else {
        step = currentTick + 20;
      }
    } else {
      step = currentTick + 20;
    }
    // Ensures step is always at least one tick ahead. Example: radius 16 at speed 10 gives
    // (int)0.8 = 0, so step would equal currentTick without this line.
    if (step == currentTick) ++step;
  }
  @Override
  public final boolean collide(final Ball ball, final long tick) {
    // A ball never collides with itself.
    if (ball == this) return false;
    float dist = (float)Math.sqrt(
        (ball.posX-this.posX)*(ball.posX-this.posX)+
        (ball.posY-this.posY)*(ball.posY-this.posY));
    // The balls overlap when the distance between centres is at most the sum of the radii.
    if (dist - radius - ball.radius <= 0) {
      // ball collides with other ball
      float x = (-posX+ball.posX) / dist;
      float y = (-posY+ball.posY) / dist;
      float u1 = this.velX * x + this.velY * y;
      float v1 = this.velX * y - this.velY * x;
      float u2 = ball.velX * x + ball.velY * y;
      float v2 = ball.velX * y - ball.velY * x;

      // Only approaching pairs are resolved; balls already separating are left unchanged and false
      // is returned.
      if (u1 > u2) {
        // Combined elasticity 2ab/(a+b); two balls of 0.9 give 0.9.
        float ret = 2f * this.elasticity * ball.elasticity /
          (this.elasticity+ball.elasticity);
        // Post-impact normal speeds keep m1·r1 + m2·r2 = m1·u1 + m2·u2 and reverse the closing
        // speed scaled by ret. Equal masses with u1 = 1, u2 = 0, ret = 0.9 give r1 = 0.05 and r2 =
        // 0.95.
        float r1 = (this.mass * u1 
          + ball.mass * u2 - ball.mass * (u1 - u2) * ret) /
          (this.mass + ball.mass);
        float r2 = (ball.mass * u2 + this.mass * u1
          - ret * (this.mass * (u2 - u1))) / (ball.mass + this.mass);
        // s1 is the relative slip of the two surfaces at the contact point; s2 is its sign.
        final float s1 = radius * spin + v1 + ball.radius * ball.spin - v2;
        final float s2 = Math.signum(s1);
        final float f = friction + ball.friction;
        // Tangential velocity changes by the combined friction times the normal velocity change
        // (the normal impulse per mass), in the direction set by s2.
        float w1 = (r1 - u1) * (s2 * f) + v1;
        float w2 = s2 * f * (r2 - u2) + v2;
        final float newSpin = mass * radius * (w1 - v1) / inertia + spin;
        final float newBallSpin = -ball.mass * ball.radius * (w2 - v2) / ball.inertia
              + ball.spin;
        // The friction result is kept only if the slip keeps the same sign afterwards. Otherwise
        // friction would reverse the slip, so the else branch applies the impulse tz that brings
        // the slip exactly to zero.
        if (Math.signum(radius * newSpin + w1 - 
              (-ball.radius * newBallSpin + w2)) == s2
              && (s2 != 0 || Math.signum(radius * newSpin + w1 - (
                  -ball.radius * newBallSpin + w2))
                  != 0)) {
          spin = newSpin;
          ball.spin = newBallSpin;
        } else {
          final float w = -s1;
          final float z = 1f / this.mass +
              1f / ball.mass + radius * radius / inertia + 
              ball.radius * ball.radius /
              ball.inertia;
          // z is the effective inverse mass for a tangential impulse, counting both balls' linear
          // and rotational response.
          final float tz = w / z;
          w1 = v1 + 1f / mass * tz;
          w2 = v2 - 1f / ball.mass * tz;
          spin = spin + radius / inertia * tz;
          ball.spin = ball.spin + tz * (ball.radius / ball.inertia);
        }
        
        // Back to world coordinates: each velocity is its normal part times (x, y) plus its
        // tangential part times (y, -x).
        this.velX = r1 * x + w1 * y;
        this.velY = r1 * y - w1 * x;
        ball.velX = r2 * x + w2 * y;
        ball.velY = r2 * y - w2 * x; 
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

}
