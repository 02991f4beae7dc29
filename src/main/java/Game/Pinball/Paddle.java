/*
 * Draws a flat-coloured bar of given width and height 8 that is placed, turned and stretched at
 * draw time. The constructor builds the untextured quad once. draw moves it to (x, y) at depth
 * -4.1, rotates it by angle degrees and scales its length by scaleX.
 */
package Game.Pinball;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class Paddle {
	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;
	private int indexCount;
	private float x;
	private float y;
	private float angle;
	private float red;
	private float green;
	private float blue;
	private float scaleX;

	public Paddle(float x, float y, float width, float angle, float red, float green) {
		vertexBuffer = null;
		indexBuffer = null;
		indexCount = -1;
		this.x = x;
		this.y = y;
		this.angle = angle;
		short[] indexList = new short[6];
		indexList[0] = 0;
		indexList[1] = 1;
		indexList[2] = 2;
		indexList[3] = 1;
		indexList[4] = 3;
		indexList[5] = 2;
		// The quad starts at the local origin, so rotation and scaling pivot on its first corner.
		float[] vertexList = new float[]{
				0.0f, 0.0f, 0.0f, 
				width, 0.0f, 0.0f, 
				0.0f, 8.0f, 0.0f, 
				width, 8.0f, 0.0f
		};
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(indexList.length * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		indexBuffer = byteBuffer.asShortBuffer();
		indexBuffer.put(indexList);
		indexBuffer.position(0);
		indexCount = indexList.length;
		ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(vertexList.length * 4);
		byteBuffer2.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer2.asFloatBuffer();
		vertexBuffer.put(vertexList);
		vertexBuffer.position(0);
		this.red = red;
		this.green = green;
		blue = 0.0f;
	}

	/**
	 * scaleX starts at 0, so the bar has no length until this is called.
	 */
	public final void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public final void draw(GL10 gl) {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		// The bar is untextured, so texture coordinates are switched off; the colour stays current
		// after draw returns.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glPushMatrix();
		gl.glColor4f(red, green, blue, 1.0f);
		gl.glTranslatef(x, y, -4.1f);
		gl.glRotatef(angle, 0.0f, 0.0f, 1.0f);
		gl.glScalef(scaleX, 1.0f, 1.0f);
		gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		gl.glPopMatrix();
	}
}
