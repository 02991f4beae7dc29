/*
 * Draws an integer as a row of digit quads, each textured with one of ten digit bitmaps. The
 * constructor lays out numDigits equal quads inside a box of width size at the origin and keeps
 * the bitmaps. loadTexture uploads one digit's bitmap into textureIds, and draw binds textureIds
 * by digit value, so each digit used needs a loaded texture first.
 */
package Game.Pinball;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class NumberDisplay {
  protected FloatBuffer vertexBuffers[];
  protected FloatBuffer texCoordBuffer;
  protected ShortBuffer indexBuffer;
  protected int textureIds[];
  protected int indexCount;

  int digitCount;
  float charWidth;

  final double spacing = 0.1;
  float size;
  float originX, originY;
  private Bitmap digitBitmaps[] = new Bitmap[10];

  NumberDisplay(final float _size, final float _originX, final float _originY, final int numDigits, 
      final Bitmap digits[]) {
    // One texture id per digit value 0 to 9.
    textureIds = new int[10];
    short indices[] = new short[] { 
      0, 1, 2,
      1, 3, 2 };
    setIndices(indices);
    // digits must hold at least ten bitmaps, indexed by digit value. Every pass assigns the same
    // texture coordinates.
    for (int i = 0; i < 10; ++i) {
      final Bitmap b = digits[i];
      texCoords = new float[] {
          0.0f, 1.0f,
          1.0f, 1.0f,
          0.0f, 0.0f,
          1.0f, 0.0f };
      digitBitmaps[i] = b;
    }
    final float coords[] = texCoords;
    ByteBuffer tbb = ByteBuffer.allocateDirect(coords.length * 4);
    tbb.order(ByteOrder.nativeOrder());
    texCoordBuffer = tbb.asFloatBuffer();
    texCoordBuffer.put(coords);
    ((Buffer) texCoordBuffer).position(0);
    vertexBuffers = new FloatBuffer[numDigits]; 

    digitCount = numDigits;
    originX = _originX;
    originY = _originY;
    size = _size;
    // Layout units: each digit is 550 wide, of which 500 are drawn, plus a trailing margin of 50.
    // With 6 digits and size 330 this gives 1000·330/3350 = 98.
    charWidth = (int)( 1000.0f * size / (digitCount * 550.0 + 50.0));
    // u converts layout units to pixels; with 6 digits and size 330, u ≈ 0.0985.
    final double u = (double)size / (
          numDigits * 550 + 50);
    for (int k = 0; k < numDigits; ++k) {

      // Digit k spans units 50+550k to 550+550k across and 50 to 950 vertically, floored to whole
      // pixels. For u ≈ 0.0985 digit 0 covers x 4 to 54 and y 4 to 93 past the origin.
      float vertices[] = new float[] {
            (int)((int)((50 + k*550) * u) + originX), (int)((int)(950 * u) + originY), -4.3f,
            (int)((int)((550 + k*550) * u) + originX), (int)((int)(950 * u) + originY), -4.3f,
            (int)((int)((50 + k*550) * u) + originX), (int)((int)(50 * u) + originY), -4.3f,
            (int)((int)((550 + k*550) * u) + originX), (int)((int)(50 * u) + originY), -4.3f
      };


      ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
      vbb.order(ByteOrder.nativeOrder());
      vertexBuffers[k] = vbb.asFloatBuffer();
      vertexBuffers[k].put(vertices);
      ((Buffer) vertexBuffers[k]).position(0);
    }
    setIndices(indices);
  }

  private void setIndices(final short[] indices) {
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(indices.length * 2);
    byteBuffer.order(ByteOrder.nativeOrder());
    indexBuffer = byteBuffer.asShortBuffer();
    indexBuffer.put(indices);
    ((Buffer) indexBuffer).position(0);
    indexCount = indices.length;		
  }

  float[] texCoords;

  long value;

  public final void draw(final GL10 gl) {

    // All digits share one set of texture coordinates.
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
    // value must be at least 0 and below 10^digitCount, because each digit indexes textureIds.
    final int digits[] = new int[digitCount];
    long remainder = value;
    boolean leadingZero = true;
    for (int i = 0; i <= digitCount -1; ++i) {
      // Most significant digit first. With digitCount 4 and value 305, the digits are 0, 3, 0, 5;
      // the first 0 is skipped and the inner 0 is drawn.
      digits[i] = (int)(remainder / Math.pow( 10, digitCount -1-(i)));
      // leading zeros are skipped, the last digit is always drawn
      if (digits[i] != 0 || !leadingZero || i == digitCount -1) {
        leadingZero = false;
        final int num = digits[i]; 
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffers[i]);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[num]);
        gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
      }
      remainder -= digits[i] * (int)(Math.pow( 10, digitCount -1-(i)));
    }
  }

  /**
   * Needs a current GL context. Each call creates a new texture id for that digit, using linear
   * filtering, clamped S and repeating T.
   */
  protected final void loadTexture(final GL10 gl, final int value) {
    /* Allocate one texture id. */
    int[] textures = new int[1];
    gl.glGenTextures(1, textures, 0);
    textureIds[value] = textures[0];
    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[value]);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D,
        GL10.GL_TEXTURE_MIN_FILTER,
        GL10.GL_LINEAR);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D,
        GL10.GL_TEXTURE_MAG_FILTER,
        GL10.GL_LINEAR);
    /* for smooth scaling: GL_LINEAR */
    gl.glTexParameterf(GL10.GL_TEXTURE_2D,
        GL10.GL_TEXTURE_WRAP_S,
        GL10.GL_CLAMP_TO_EDGE);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D,
        GL10.GL_TEXTURE_WRAP_T,
        GL10.GL_REPEAT);
    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, digitBitmaps[value], 0);
  }

}
