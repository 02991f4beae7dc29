/*
 * Base for table objects that draw and collide. It keeps direct, native-order buffers of vertices,
 * texture coordinates and indices, plus the bitmap to upload. Subclasses call setIndices,
 * setVertices, then setTexture before setTexCoords(texCoords), and loadTexture later on the GL
 * thread.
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

abstract class Sprite {
  protected FloatBuffer vertexBuffer;
  protected FloatBuffer texCoordBuffer;
  protected ShortBuffer indexBuffer;
  protected int textureId;
  private Bitmap texture;
  protected int indexCount;

  public Sprite() {
    vertexBuffer = null;
    indexBuffer = null;
    // -1 means no texture has been uploaded and no indices have been set yet.
    textureId = -1;
    indexCount = -1;
    name = "";
  }
  public String name;

  float posX, posY, endY;
  float posZ;
  public abstract void draw(final GL10 gl);
  public abstract void addToGrid(final SpatialGrid grid);

  protected float[] texCoords;
  public final void setTexture(final Bitmap texture) {
    // One (s, t) pair per quad vertex, with t flipped so the first vertex samples the bitmap's
    // bottom-left corner.
    texCoords = new float[] {
        0.0f, 1.0f,
        1.0f, 1.0f,
        0.0f, 0.0f,
        1.0f, 0.0f };
    this.texture = texture;
  }

  protected final void setVertices(final float[] vertices) {
    // Four bytes per float, native order, as GL reads this memory directly. The position is reset
    // to 0 so GL reads from the first vertex.
    ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
    vbb.order(ByteOrder.nativeOrder());
    vertexBuffer = vbb.asFloatBuffer();
    vertexBuffer.put(vertices);
    ((Buffer) vertexBuffer).position(0);
  }

  protected final void setIndices(final short[] indices) {
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(indices.length * 2);
    byteBuffer.order(ByteOrder.nativeOrder());
    indexBuffer = byteBuffer.asShortBuffer();
    indexBuffer.put(indices);
    ((Buffer) indexBuffer).position(0);
    // Element count passed to glDrawElements.
    indexCount = indices.length;		
  }

  public abstract boolean collide(final Ball ball, final long tick);

  /**
   * Needs a current GL context. Each call creates a new texture id and uploads the stored bitmap
   * with linear filtering.
   */
  protected final void loadTexture(final GL10 gl) {
    /* Allocate one texture id. */
    int[] textures = new int[1];
    gl.glGenTextures(1, textures, 0);
    textureId = textures[0];
    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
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

    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture, 0);
  }

  protected final void setTexCoords(final float[] texCoords) {
    ByteBuffer vbb2 = ByteBuffer.allocateDirect(texCoords.length * 4);
    vbb2.order(ByteOrder.nativeOrder());
    texCoordBuffer = vbb2.asFloatBuffer();
    texCoordBuffer.put(texCoords);
    ((Buffer) texCoordBuffer).position(0);

  }
}
