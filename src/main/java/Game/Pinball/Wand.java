/*
 * A fixed straight wall from (x1,y1) to (x2,y2) with half-thickness radius, drawn as a textured
 * quad at depth -5. buildGeometry stores the end points and offsets them sideways to form the
 * quad. addToGrid samples points around the segment and registers those near it, and collide
 * bounces an approaching ball off its long sides using blended stiffness, an extra bias speed and
 * the same friction and spin handling as Plunger. Setting enabled to false turns off collisions.
 */
package Game.Pinball;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

final class Wand extends Sprite {
  /**
   * Added to the ball's friction in collide.
   */
  float friction;
  String soundName;
  StatusListener sound;
  /**
   * bias adds outward speed to every bounce. lastDistance keeps the last signed offset seen
   * without a bounce.
   */
  float radius, bias, stiffness, lastDistance;
  boolean enabled = true;

  /**
   * With no listener, collide skips the sound.
   */
  public Wand(float x1, float y1, float x2, float y2, float blockRadius, float blockBias, float bounceStiffness, float friction, Bitmap image) {
    this.friction = friction;
    soundName = "";
    sound = null;

    buildGeometry(x1, y1, x2, y2, blockRadius, blockBias, bounceStiffness, image);
  }

  public Wand(float x1, float y1, float x2, float y2, float blockRadius, float blockBias, float bounceStiffness, float friction, String sName, StatusListener slistener,
      Bitmap image) {
    this.friction = friction;
    sound = slistener;
    soundName = sName;

    buildGeometry(x1, y1, x2, y2, blockRadius, blockBias, bounceStiffness, image);
  }

  private void buildGeometry(float x1, float y1, float x2, float y2, float blockRadius, float blockBias, float bounceStiffness, Bitmap image) {
    name = "Wand";
    posX = x1;
    posY = y1;
    posZ = x2;
    endY = y2;
    radius = blockRadius;
    bias = blockBias;
    stiffness = bounceStiffness;

    float x, y, x0, y0, x11, y11, x12, y12;

    // Corners are the end points shifted by radius along the unit perpendicular. For (0,0) to
    // (10,0) with radius 2, they are (0,-2), (10,-2), (0,2) and (10,2).
    x = (float) (x1 + (y2 - y1) * radius / Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1)));
    y = (float) (y1 - (x2 - x1) * radius / Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1)));
    x0 = (float) (x2 + (y2 - y1) * radius / Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1)));
    y0 = (float) (y2 - (x2 - x1) * radius / Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1)));
    x11 = (float) (x1 - (y2 - y1) * radius / Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1)));
    y11 = (float) (y1 + (x2 - x1) * radius / Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1)));
    x12 = (float) (x2 - (y2 - y1) * radius / Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1)));
    y12 = (float) (y2 + (x2 - x1) * radius / Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1)));

    short[] indices = new short[6];
    indices[1] = 1;
    indices[2] = 2;
    indices[3] = 1;
    indices[4] = 3;
    indices[5] = 2;

    float[] vertices = { x, y, 0f, x0, y0, 0f, x11, y11, 0f, x12, y12, 0f };

    setIndices(indices);
    setVertices(vertices);

    // Without an image, the geometry is built with no texture.
    if (image != null) {
      setTexture(image);
      setTexCoords(texCoords);
    }
  }

  @Override
  public final void addToGrid(SpatialGrid grid) {
    float minX, maxX, minY, maxY;
    float cell = grid.cellSize;
    if (posX < posZ) {
      minX = posX;
      maxX = posZ;
    } else {
      minX = posZ;
      maxX = posX;
    }

    if (posY < endY) {
      minY = posY;
      maxY = endY;
    } else {
      minY = endY;
      maxY = posY;
    }

    float distance;
    float a, k, dx, dy, x, y, norm;

    // Register every cell whose center lies close enough to the wall
    for (x = minX - 2 * cell; x <= maxX + 2 * cell; x += cell) {
      for (y = minY - 2 * cell; y <= maxY + 2 * cell; y += cell) {
        dx = posZ - posX;
        dy = endY - posY;
        norm = (float) Math.sqrt(dx * dx + dy * dy);
        // a is the signed perpendicular distance from the segment's line, and k is the fraction
        // along it, running 0..1 between the end points.
        a = -((x - posX) * (endY - posY) - (y - posY) * (posZ - posX)) / norm;
        k = ((x - posX) * (posZ - posX) + (y - posY) * (endY - posY)) / (norm * norm);

        // Beside the segment, the distance is |a| minus the thickness. Beyond an end, it is
        // measured from that end; if the point is within the thickness, only the distance along
        // the axis is used.
        if (k > 0 && k < 1) {
          distance = Math.abs(a) - radius;
        } else {
          if (Math.abs(a) > radius) {
            if (k < 0) {
              distance = (float) Math.sqrt(norm * (k * k * norm) + (Math.abs(a) - radius) * (Math.abs(a) - radius));
            } else {
              distance = (float) Math.sqrt(norm * ((k - 1) * (k - 1) * norm) + (Math.abs(a) - radius) * (Math.abs(a) - radius));
            }
          } else {
            if (k < 0) {
              distance = norm * k;
            } else {
              distance = norm * (k - 1);
            }
          }
        }

        // Points within 1.6 cells of the wall are registered, so with cell 10 that is 16 units.
        if (distance < cell * 1.6) {
          grid.insert(x, y, this);
        }
      }
    }
  }

  @Override
  public final void draw(GL10 gl) {
    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
    gl.glPushMatrix();
    gl.glTranslatef(0, 0, -5f);
    gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
    gl.glPopMatrix();
  }

  @Override
  public final boolean collide(Ball ball, long elapsedTime) {
    float nX, nY, len, normalX, normalY;
    float coef, coord;
    float velOrth, velTan;
    boolean collisionHappened = false;
    // Blends the wall's and ball's bounciness: stiffness 1 and elasticity 0.5 give 2·0.5/1.5 ≈
    // 0.667.
    float connectedstiffness = 2 * stiffness * ball.elasticity / (stiffness + ball.elasticity);

    if (enabled == true) {
      nX = posZ - posX;
      nY = endY - posY;
      len = (float) Math.sqrt(nX * nX + nY * nY);
      normalX = nY / len;
      normalY = -nX / len;

      coord = -((ball.posX - posX) * (endY - posY) - (ball.posY - posY) * (posZ - posX)) / len;
      coef = ((ball.posX - posX) * (posZ - posX) + (ball.posY - posY) * (endY - posY)) / (len * len);

      if (coef > 0 && coef < 1 && coord < ball.radius + radius && coord > -ball.radius - radius) {
        velOrth = (ball.velX * normalX) + (ball.velY * normalY);
        // Only velocity against the normal counts as approaching.
        if (velOrth < 0) {
          float combinedFriction = friction + ball.friction;

          velTan = (ball.velX * normalY) - (ball.velY * normalX);

          // For velOrth -4, blended stiffness 0.667 and bias 1, the result is -(-2.667 + 1) ≈
          // 1.667 outward.
          float velAfterOrth = -(connectedstiffness * velOrth + bias);
          float velAfterTan;
          float tanFriction = Math.abs(combinedFriction * (velOrth - velAfterOrth));

          if (Math.abs(ball.spin * ball.radius - velTan) < tanFriction) {
            velAfterTan = (ball.mass * ball.radius * velTan + ball.inertia * ball.spin) / (ball.mass * ball.radius + ball.inertia / ball.radius);
            ball.spin = velAfterTan / ball.radius;
          } else {
            velAfterTan = velTan
                + (Math.signum(ball.spin * ball.radius - velTan) * tanFriction / (ball.mass * ball.radius * ball.radius / ball.inertia + 1));
            ball.spin = ball.spin + (velAfterTan - velTan - Math.signum(ball.spin * ball.radius - velTan) * tanFriction) / ball.radius;
          }

          ball.velX = velAfterOrth * normalX + velAfterTan * normalY;
          ball.velY = velAfterOrth * normalY - velAfterTan * normalX;

          if (sound != null) {
            sound.onStatus(soundName);
          }

          return true;
        }
      }

      // Recorded only when the ball is outside the hit window or not approaching.
      lastDistance = coord;
    }

    return collisionHappened;
  }

}
