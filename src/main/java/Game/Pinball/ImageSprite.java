/*
 * Draws one timed, textured rectangle for an EventTimer. The constructor builds fixed geometry in
 * absolute coordinates. Once the bitmap field is set, prepareTexture resizes it to power-of-two
 * sides and builds the texture coordinates. draw uploads the texture on first visibility and draws
 * only inside [begin, end) when the game-over mode matches.
 */
package Game.Pinball;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

final class ImageSprite {
	final ContentManager content;
	int begin;
	int end;
	boolean onGameOver;
	boolean onNotGameOver;
	protected FloatBuffer vertices;
	protected ShortBuffer indices;
	protected FloatBuffer texCoords;
	protected int textureId;
	protected int indexCount;
	public boolean loaded;
	boolean textureReady;
	Bitmap bitmap;
	String src;
	public String href;
	float x;
	float y;
	float width;
	float height;

	public ImageSprite(ContentManager content, String source, int begin, int end, float posX, float posY, float posZ, float width, float height, String href, String mode) {
		this.content = content;
		onGameOver = false;
		onNotGameOver = false;
		vertices = null;
		indices = null;
		// -1 marks that no GL texture exists yet; uploadTexture replaces it.
		textureId = -1;
		indexCount = -1;
		loaded = false;
		if (mode == null) {
			onGameOver = true;
			onNotGameOver = true;
		} else {
			if (mode.equals("both") || mode.equals("gameover")) {
				onGameOver = true;
			}
			if (mode.equals("both") || mode.equals("notgameover")) {
				onNotGameOver = true;
			}
		}
		this.href = href;
		x = posX;
		y = posY;
		this.width = width;
		this.height = height;
		textureReady = false;
		src = source;
		this.begin = begin;
		this.end = end;
		short[] indexList = new short[6];
		indexList[0] = 0;
		indexList[1] = 1;
		indexList[2] = 2;
		indexList[3] = 1;
		indexList[4] = 3;
		indexList[5] = 2;
		// The corners are set at depth posZ in absolute coordinates, so draw needs no matrix
		// transform.
		float[] vertexList = new float[]{
				posX, posY + height, posZ,
				posX + width, posY + height, posZ,
				posX, posY, posZ,
				posX + width, posY, posZ
		};
		// GL pointer calls need direct buffers in native byte order, with 2 bytes per short and 4
		// per float.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(indexList.length * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		indices = byteBuffer.asShortBuffer();
		indices.put(indexList);
		indices.position(0);
		indexCount = indexList.length;
		ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(vertexList.length * 4);
		byteBuffer2.order(ByteOrder.nativeOrder());
		vertices = byteBuffer2.asFloatBuffer();
		vertices.put(vertexList);
		vertices.position(0);
	}

	public final void prepareTexture() {
		// Rounds each side up to a power of two, so 300 by 200 becomes 512 by 256; the bitmap is
		// stretched to that size, so coordinates 0 to 1 cover all of it.
		int textureHeight = (int) Math.pow(2, Math.ceil(Math.log(bitmap.getHeight()) / Math.log(2)));
		int textureWidth = (int) Math.pow(2, Math.ceil(Math.log(bitmap.getWidth()) / Math.log(2)));		
		float[] texCoordList = new float[]{
				0.0f, 1.0f, 
				1.0f, 1.0f, 
				0.0f, 0.0f, 
				1.0f, 0.0f
		};
		bitmap = Bitmap.createScaledBitmap(bitmap, textureWidth, textureHeight, true);
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(texCoordList.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		// texCoords exists only after this runs, and draw uses it once bitmap is set.
		texCoords = byteBuffer.asFloatBuffer();
		texCoords.put(texCoordList);
		texCoords.position(0);
		loaded = true;
	}

	public final void draw(int elapsed, GL10 gl, boolean gameOverActive) {
		if (elapsed >= begin && elapsed < end) {
			// The upload happens at most once, inside draw, where the GL context is available.
			if (!textureReady && bitmap != null) {
				uploadTexture(gl);
				textureReady = true;
			}
			if (textureReady) {
				// The mode check comes after the upload, so a hidden sprite still gets its
				// texture.
				if (!(onGameOver && gameOverActive) && !(!gameOverActive && onNotGameOver)) {
					return;
				}
				// Vertex arrays, texture arrays and texturing are not enabled here, so the caller
				// must have done so.
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
				gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indices);
			}
		}
	}

	protected final void uploadTexture(GL10 gl) {
		int[] textureIds = new int[1];
		gl.glGenTextures(1, textureIds, 0);
		textureId = textureIds[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	}
}
