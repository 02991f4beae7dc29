/*
 * Models a round pinball bumper as a textured square sprite. addToGrid registers it at grid points
 * near its disc. draw renders the quad turned by a random angle. collide bounces an approaching,
 * overlapping ball off the contact normal, trades tangential speed against the ball's spin through
 * friction, and then fires the listener's event.
 */
package Game.Pinball;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

final class Bumper extends Sprite {
	float radius;
	private float friction;
	StatusListener listener;
	String event;
	float threshold;
	float elasticity;
	float angle;

	public Bumper(float x, float y, float radius, float threshold, float elasticity, float friction, Bitmap bmp) {
		name = "Bumper";
		posX = x;
		posY = y;
		this.radius = radius;
		this.friction = friction;
		this.threshold = threshold;
		this.elasticity = elasticity;
		listener = null;
		event = "";
		// Two triangles, 0-1-2 and 1-3-2, cover a quad of side 2·radius centred on the bumper's
		// position.
		short[] sArray = new short[6];
		sArray[0] = 0;
		sArray[1] = 1;
		sArray[2] = 2;
		sArray[3] = 1;
		sArray[4] = 3;
		sArray[5] = 2;
		float[] fArray = new float[]{
				-radius, -radius, 0.0f, 
				radius, -radius, 0.0f, 
				-radius, radius, 0.0f, 
				radius, radius, 0.0f
		};
		setIndices(sArray);
		setVertices(fArray);	
		// This constructor accepts a null bitmap and then sets no texture, while the event
		// constructor always calls setTexture.
		if (bmp != null) {
			setTexture(bmp);
			setTexCoords(this.texCoords);
		}
		angle = (float) (Math.random() * Math.PI * 2);
	}

	public Bumper(float x, float y, float radius, float threshold, float elasticity, float friction, String eventName, StatusListener listener, Bitmap bmp) {
		name = "Bumper";
		this.friction = friction;
		posX = x;
		posY = y;
		this.radius = radius;
		this.threshold = threshold;
		this.elasticity = elasticity;
		event = eventName;
		this.listener = listener;
		short[] sArray = new short[6];
		sArray[0] = 0;
		sArray[1] = 1;
		sArray[2] = 2;
		sArray[3] = 1;
		sArray[4] = 3;
		sArray[5] = 2;
		float[] fArray = new float[]{
				-radius, -radius, 0.0f, 
				radius, -radius, 0.0f, 
				-radius, radius, 0.0f, 
				radius, radius, 0.0f
		};
		setIndices(sArray);
		setVertices(fArray);
		setTexture(bmp);
		setTexCoords(this.texCoords);
		angle = (float) (Math.random() * Math.PI * 2);
	}

	@Override
	public final void addToGrid(SpatialGrid grid) {
		float cell = grid.cellSize;
		// Walks a cell-spaced lattice over a square of half-width radius plus two cells and
		// inserts the points within radius plus 1.5 cells; with radius 10 and cell 4, that means
		// points up to 16 units from the centre.
		for (float x = posX - radius - 2 * cell; x < posX + radius + 2 * cell; x += cell) {
			float y = posY - radius - 2 * cell;
			while (y < posY + radius + 2 * cell) {
				if (Math.pow(y - posY, 2) + Math.pow(x - posX, 2) < Math.pow(radius + 1.5f * cell, 2)) {
					grid.insert(x, y, this);
				}
				y += cell;
			}
		}
	}

	@Override
	public final void draw(GL10 gl) {
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
		gl.glPushMatrix();
		gl.glTranslatef(posX, posY, -4.0f);
		gl.glRotatef((float) (360.0f * angle / 2.0f * Math.PI), 0.0f, 0.0f, 1.0f);
		gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		gl.glPopMatrix();
	}

	@Override
	public final boolean collide(Ball b, long time) {
		if (Math.sqrt(Math.pow(b.posX - posX, 2) + Math.pow(b.posY - posY, 2)) - b.radius - radius < 0) {
			float n1 = (float) ((b.posX - posX) / Math.sqrt(Math.pow(b.posX - posX, 2) + Math.pow(b.posY - posY, 2)));
			float n2 = (float) ((b.posY - posY) / Math.sqrt(Math.pow(b.posX - posX, 2) + Math.pow(b.posY - posY, 2)));
			float velocityNormal = b.velX * n1 + b.velY * n2;
			float velocityPerpendicular = b.velX * n2 - b.velY * n1;
			// Only a ball moving toward the centre is bounced; an overlapping ball already moving
			// away returns false and is not reflected again.
			if (velocityNormal < 0) {
				float combinedFriction = b.friction + friction;
				// Example: both elasticities 0.5 combine to 0.5, so an incoming normal speed of -4
				// with threshold 1 becomes -(0.5·-4 - 1) = 3.
				float newNormal = -(2 * elasticity * b.elasticity / (elasticity + b.elasticity) * velocityNormal - threshold);
				// Caps the change in tangential speed in proportion to the change in normal speed;
				// a friction sum of 0.2 with -4 going to 3 gives 1.4.
				float tanFriction = Math.abs(combinedFriction * (velocityNormal - newNormal));
				float newPerpendicular;
				// If the slip between surface speed and tangential speed is below that cap, the
				// ball grips, and tangential speed and spin settle on one shared value weighted by
				// mass and inertia.
				if (Math.abs(b.spin * b.radius - velocityPerpendicular) < tanFriction) {
					newPerpendicular = (b.mass * b.radius * velocityPerpendicular + b.inertia * b.spin) / (b.mass * b.radius + b.inertia / b.radius);
					b.spin = newPerpendicular / b.radius;
				} else {
					// Otherwise the ball slides: the capped impulse acts in the slip direction and
					// is split between linear and spin motion by m·r²/I.
					float signedFriction = Math.signum(b.spin * b.radius - velocityPerpendicular) * tanFriction;
					float inertiaRatio = b.mass * b.radius * b.radius / b.inertia;
					newPerpendicular = (velocityPerpendicular + signedFriction / (inertiaRatio + 1));
					b.spin = (b.spin + (newPerpendicular - velocityPerpendicular - signedFriction) / b.radius);
				}
				b.velX = n1 * newNormal + n2 * newPerpendicular;
				b.velY = n2 * newNormal - n1 * newPerpendicular;
				if (listener != null) {
					listener.onStatus(event);
				}
				return true;
			}
		}
		return false;
	}
}
