/*
 * A straight wand from a start point to an end point, built from two Wand segments offset to
 * either side of the line by half the bend and pointing in opposite directions. Drawing, grid
 * registration and collision all go to both segments. The second constructor also passes a sound
 * label and a listener, and truncates the segment coordinates to ints.
 */
package Game.Pinball;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

final class Wand2 extends Sprite {
  float bend;
  Wand leftSegment, rightSegment;
  public Wand2(final float startX, final float startY, 
      final float endX, final float endY,
      final float bend,
      final float bias,
      final float stiffness,
      final float friction,
      final Bitmap texture) {
    name = "Wand";
    // (u, v) is the unit direction from start to end; start and end must differ, or both are NaN.
    float u = (float)((endX - startX) /
          Math.sqrt((endX - startX) * (endX - startX)
              + ((endY - startY) * (endY - startY))));
    float v = (float)((endY - startY) /
          Math.sqrt((endX - startX) * (endX - startX)
              + ((endY - startY) * (endY - startY)))); 
    // Left segment: start to end, shifted by (v, −u)·bend/2. Example: start (0,0), end (100,0),
    // bend 10 gives (0,−5) to (100,−5).
    leftSegment = new Wand(
        v * bend/2f + startX, 
        startY - u * bend/2f,
        v * bend/2f + endX, 
        endY - u * bend/2f,
        0.5f * bend,
        bias,
        stiffness,
        friction,
        texture);
    // Right segment: end back to start, shifted by (−v, u)·bend/2; in the same example, (100,5) to
    // (0,5).
    rightSegment = new Wand(
        endX - v * bend/2f,
        u * bend/2f + endY, 
        startX - v * bend/2f, 
        u * bend/2f + startY,
        0.5f * bend,
        bias,
        stiffness,
        friction,
        texture);
    // posX/posY hold the start, posZ/endY the end x and y.
    this.posX = startX;
    this.posY = startY;
    this.posZ = endX;
    this.endY = endY;
    this.bend = bend;
  }


  public Wand2(final float startX, final float startY, 
      final float endX, final float endY,
      final float bend,
      final float bias,
      final float stiffness,
      final float friction,
      final String soundLabel,
      final StatusListener listener,
      final Bitmap texture) {
    name = "Wand";
    float u = (float)((endX - startX) /
          Math.sqrt((endX - startX) * (endX - startX)
              + ((endY - startY) * (endY - startY))));
    float v = (float)((endY - startY) /
          Math.sqrt((endX - startX) * (endX - startX)
              + ((endY - startY) * (endY - startY)))); 
    // Same geometry as the first constructor, but every coordinate and the half-bend are truncated
    // to ints.
    leftSegment = new Wand(
          (int)(v * bend/2f + startX), 
          (int)(startY - u * bend/2f),
          (int)(v * bend/2f + endX), 
          (int)(endY - u * bend/2f),
          (int)(0.5 * bend),
          bias,
          stiffness,
          friction,
          soundLabel,
          listener,
          texture);
    rightSegment = new Wand(
          (int)(endX - v * bend/2f),
          (int)(u * bend/2f + endY), 
          (int)(startX - v * bend/2f), 
          (int)(u * bend/2f + startY),
          (int)(0.5 * bend),
          bias,
          stiffness,
          friction,
          soundLabel,
          listener,
          texture);
    this.posX = startX;
    this.posY = startY;
    this.posZ = endX;
    this.endY = endY;
    this.bend = bend;
  }
  @Override
  public void addToGrid(final SpatialGrid grid) {
    leftSegment.addToGrid(grid);
    rightSegment.addToGrid(grid);
  }
  @Override
  public void draw(final GL10 gl) {
    leftSegment.draw(gl);
    rightSegment.draw(gl);
  }
  @Override
  public boolean collide(final Ball ball, final long tick) {
    // The non-short-circuit | makes both segments test the ball, even when the right one already
    // hit.
    return rightSegment.collide(ball, tick) |
          leftSegment.collide(ball, tick);
  }

}
