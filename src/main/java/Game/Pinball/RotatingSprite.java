/*
 * A centred, textured quad that can be drawn turned about its own centre at a fixed position and
 * depth. Only the byte-argument constructor sets animated, and draw renders nothing otherwise.
 * getValue, update, addToGrid and collide do no work, so the sprite takes no part in physics.
 */
package Game.Pinball;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

final class RotatingSprite extends TimedObject {
	float width2;
	float height2;
	float posX2;
	float posY2;
	float posZ2;
	float angle;
	public boolean animated = false;

	public RotatingSprite(float x, float y, float z, float width, float height, Bitmap bmp) {
		animated = false;
		posX2 = x;
		posY2 = y;
		posZ2 = z;
		width2 = width;
		height2 = height;
		short[] sArray = new short[6];
		sArray[0] = 0;
		sArray[1] = 1;
		sArray[2] = 2;
		sArray[3] = 1;
		sArray[4] = 3;
		sArray[5] = 2;
		// The corners are centred on the origin, so the rotation in draw turns the quad about its
		// middle.
		float[] fArray = new float[]{
				-width / 2, -height / 2, 0.0f, 
				width / 2, -height / 2, 0.0f, 
				-width / 2, height / 2, 0.0f, 
				width / 2, height / 2, 0.0f
		};
		setIndices(sArray);
		setVertices(fArray);
		setTexture(bmp);
		setTexCoords(this.texCoords);
	}
	
	/**
	 * The byte argument is unused except to select this overload, which turns drawing on.
	 */
	public RotatingSprite(float x, float y, float z, float width, float height, Bitmap bmp, byte b) {
		animated = true;
		posX2 = x;
		posY2 = y;
		posZ2 = z;
		width2 = width;
		height2 = height;
		short[] sArray = new short[6];
		sArray[0] = 0;
		sArray[1] = 1;
		sArray[2] = 2;
		sArray[3] = 1;
		sArray[4] = 3;
		sArray[5] = 2;
		float[] fArray = new float[]{
				-width / 2, -height / 2, 0.0f, 
				width / 2, -height / 2, 0.0f, 
				-width / 2, height / 2, 0.0f, 
				width / 2, height / 2, 0.0f
		};
		setIndices(sArray);
		setVertices(fArray);
		setTexture(bmp);
		setTexCoords(this.texCoords);
	}

	@Override
	public final float getValue() {
		return 0.0f;
	}

	@Override
	public final void update(float t, float dt, long time) {
	}

	@Override
	public final void addToGrid(SpatialGrid grid) {
	}

	@Override
	public final void draw(GL10 gl) {
		// A sprite built with the first constructor draws nothing.
		if (animated) {
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
			
			gl.glPushMatrix();
			gl.glTranslatef(posX2, posY2, posZ2);
			// angle is in radians and is converted to degrees for glRotatef, so π/2 gives 90.
			gl.glRotatef((float) (180.0f * this.angle / Math.PI), 0.0f, 0.0f, 1.0f);
			
			gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
			gl.glPopMatrix();
		}
	}

	@Override
	public final boolean collide(Ball ball, long time) {
		return false;
	}
}
