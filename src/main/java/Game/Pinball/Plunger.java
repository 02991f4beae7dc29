/*
 * Plunger block that slides along the line from (x1,y1) to (x2,y2); position is its distance from
 * the start point, clamped to 0..length, and its center is start + dir·position. In spring mode,
 * active accelerates it toward length; reaching length makes it inactive, decel pulls it back, and
 * reaching 0 leaves it resting until a ball touching it there starts a new cycle. Without a
 * spring, update moves it toward pullTarget as set through setPullTarget. collide treats the
 * block's crosswise center line as a moving wall that adds the plunger's speed to the bounce, and
 * addToGrid registers every cell along the whole travel.
 */
package Game.Pinball;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

final class Plunger extends TimedObject {
	/**
	 * speed is along dir, positive toward the end point, and getValue reports it.
	 */
	float speed, accel, decel, dirX, dirY;
	float width, height, stiffness, length, position;
	float minX, maxX, minY, maxY;
	boolean spring;
	String soundName;
	StatusListener sound;
	/**
	 * lastPosition lets non-spring updates detect rest. bounceOffset is added to the ball's
	 * friction in collide.
	 */
	private float lastPosition, pullTarget, bounceOffset;

	public Plunger(float x1, float y1, float x2, float y2, float acceleration,
			float deceleration, float blockWidth, float blockHeight,
			float bounceStiffness, boolean springy, String sName,
			StatusListener slistener, float bounceFriction, Bitmap image) {
		bounceOffset = bounceFriction;

		elapsed = 0;
		posX = x1;
		posY = y1;
		posZ = x2;
		endY = y2;
		// Unit direction of travel. The two end points must differ, or the zero length yields NaN.
		dirX = (float) ((x2 - x1) / Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1)
				* (y2 - y1)));
		dirY = (float) ((y2 - y1) / Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1)
				* (y2 - y1)));
		length = (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1)
				* (y2 - y1));
		width = blockWidth;
		height = blockHeight;
		position = length;
		active = true;
		stiffness = bounceStiffness;
		spring = springy;
		accel = acceleration;
		decel = deceleration;
		resting = false;
		soundName = sName;
		sound = slistener;

		// Bounding box of the rotated block, relative to its center
		minX = 100000;
		maxX = -100000;

		if ((int) (-dirX * 0.5 * blockHeight - dirY * 0.5 * blockWidth) < minX) {
			minX = (int) (-dirX * 0.5 * blockHeight - dirY * 0.5 * blockWidth);
		}
		if ((int) (dirX * 0.5 * blockHeight + dirY * 0.5 * blockWidth) < minX) {
			minX = (int) (dirX * 0.5 * blockHeight + dirY * 0.5 * blockWidth);
		}
		if ((int) (dirX * 0.5 * blockHeight - dirY * 0.5 * blockWidth) < minX) {
			minX = (int) (dirX * 0.5 * blockHeight - dirY * 0.5 * blockWidth);
		}
		if ((int) (-dirX * 0.5 * blockHeight + dirY * 0.5 * blockWidth) < minX) {
			minX = (int) (-dirX * 0.5 * blockHeight + dirY * 0.5 * blockWidth);
		}

		if ((int) (-dirX * 0.5 * blockHeight - dirY * 0.5 * blockWidth) > maxX) {
			maxX = (int) (-dirX * 0.5 * blockHeight - dirY * 0.5 * blockWidth);
		}
		if ((int) (dirX * 0.5 * blockHeight + dirY * 0.5 * blockWidth) > maxX) {
			maxX = (int) (dirX * 0.5 * blockHeight + dirY * 0.5 * blockWidth);
		}
		if ((int) (dirX * 0.5 * blockHeight - dirY * 0.5 * blockWidth) > maxX) {
			maxX = (int) (dirX * 0.5 * blockHeight - dirY * 0.5 * blockWidth);
		}
		if ((int) (-dirX * 0.5 * blockHeight + dirY * 0.5 * blockWidth) > maxX) {
			maxX = (int) (-dirX * 0.5 * blockHeight + dirY * 0.5 * blockWidth);
		}

		minY = 100000;
		maxY = -100000;

		if ((int) (-dirY * 0.5 * blockHeight + dirX * 0.5 * blockWidth) < minY) {
			minY = (int) (-dirY * 0.5 * blockHeight + dirX * 0.5 * blockWidth);
		}
		if ((int) (dirY * 0.5 * blockHeight + dirX * 0.5 * blockWidth) < minY) {
			minY = (int) (dirY * 0.5 * blockHeight + dirX * 0.5 * blockWidth);
		}
		if ((int) (dirY * 0.5 * blockHeight - dirX * 0.5 * blockWidth) < minY) {
			minY = (int) (dirY * 0.5 * blockHeight - dirX * 0.5 * blockWidth);
		}
		if ((int) (-dirY * 0.5 * blockHeight - dirX * 0.5 * blockWidth) < minY) {
			minY = (int) (-dirY * 0.5 * blockHeight - dirX * 0.5 * blockWidth);
		}

		if ((int) (-dirY * 0.5 * blockHeight + dirX * 0.5 * blockWidth) > maxY) {
			maxY = (int) (-dirY * 0.5 * blockHeight + dirX * 0.5 * blockWidth);
		}
		if ((int) (dirY * 0.5 * blockHeight + dirX * 0.5 * blockWidth) > maxY) {
			maxY = (int) (dirY * 0.5 * blockHeight + dirX * 0.5 * blockWidth);
		}
		if ((int) (dirY * 0.5 * blockHeight - dirX * 0.5 * blockWidth) > maxY) {
			maxY = (int) (dirY * 0.5 * blockHeight - dirX * 0.5 * blockWidth);
		}
		if ((int) (-dirY * 0.5 * blockHeight - dirX * 0.5 * blockWidth) > maxY) {
			maxY = (int) (-dirY * 0.5 * blockHeight - dirX * 0.5 * blockWidth);
		}

		// Two triangles, (0,1,2) and (1,3,2); element 0 stays at its default of 0.
		short[] indices = new short[6];
		indices[1] = 1;
		indices[2] = 2;
		indices[3] = 1;
		indices[4] = 3;
		indices[5] = 2;

		// Unrotated quad centered on the origin; draw only translates it.
		float[] vertices = { -0.5f * blockWidth, -0.5f * blockHeight, 0f,
				0.5f * blockWidth, -0.5f * blockHeight, 0f, -0.5f * blockWidth,
				0.5f * blockHeight, 0f, 0.5f * blockWidth, 0.5f * blockHeight,
				0f };

		setIndices(indices);
		setVertices(vertices);

		setTexture(image);
		setTexCoords(texCoords);

		// resting is false here, so this only sets active without touching the clock.
		startMotion(true, 1);

		position = length;
		setPullTarget(length, 0);
	}

	/**
	 * The clock is reset only when waking from rest, so the first update after a pause does not
	 * integrate the idle time.
	 */
	private void startMotion(boolean a, long elapsedTime) {
		if (resting == true) {
			elapsed = elapsedTime;
			step = elapsedTime + 20;
		}
		resting = false;
		active = a;
	}

	@Override
	public final float getValue() {
		return speed;
	}

	@Override
	public final synchronized void update(float x, float y, long elapsedTime) {
		// dt is half the milliseconds since the last update, so 16 ms gives 8. When dt is 0,
		// elapsed is kept unchanged.
		float dt = 0.5f * (elapsedTime - elapsed);

		if (dt != 0) {
			if (spring == true) {
				// Spring mechanics
				if (active == true) {
					speed += accel * dt;
				} else {
					speed -= decel * dt;
				}
				position += speed * dt;

				// Reaching the far end stops the block and reverses the drive. Reaching 0 stops it
				// and marks it resting.
				if (position > length) {
					speed = 0;
					position = length;
					startMotion(false, elapsedTime);
				} else if (position < 0) {
					speed = 0;
					position = 0;
					resting = true;
				}

				paused = false;
			} else {
				// No spring mechanics
				lastPosition = position;

				// A target at or behind the block snaps it there. Otherwise it accelerates forward
				// and clamps to 0..length.
				if (pullTarget <= position) {
					speed = 0;
					position = pullTarget;
				} else {
					speed += accel * dt;

					position += speed * dt;

					if (position > length) {
						speed = 0;
						position = length;
					} else if (position < 0) {
						speed = 0;
						position = 0;
					}
				}

				if (position == lastPosition) {
					resting = true;
				}
			}

			elapsed = elapsedTime;
		}
	}

	/**
	 * target is an offset from length: with length 100, target -30 gives 70 and target 0 gives
	 * 100. Results are clamped to 0..length, and a resting plunger is woken.
	 */
	public final synchronized void setPullTarget(float target,
			int elapsedTime) {
		pullTarget = length + target;
		if (pullTarget > length) {
			pullTarget = length;
		} else if (pullTarget < 0) {
			pullTarget = 0;
		}
		if (resting == true) {
			elapsed = elapsedTime;
			step = elapsedTime + 20;
			resting = false;
		}
	}

	@Override
	public final void addToGrid(SpatialGrid grid) {
		float minX, maxX, minY, maxY;

		float cell = grid.cellSize;

		if (posX < posZ) {
			maxX = (int) ((posZ + width) / cell) + 1;
			minX = (int) ((posX - width) / cell) - 1;
		} else {
			maxX = (int) ((posX + width) / cell) + 1;
			minX = (int) ((posZ - width) / cell) - 1;
		}

		if (posY < endY) {
			maxY = (int) ((endY + width) / cell) + 1;
			minY = (int) ((posY - width) / cell) - 1;
		} else {
			maxY = (int) ((posY + width) / cell) + 1;
			minY = (int) ((endY - width) / cell) - 1;
		}

		for (int x = (int) minX; x < maxX; x++) {
			for (int y = (int) minY; y < maxY; y++) {
				grid.insert(x, y, this);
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
		// Placed at the block's current center on the line, at depth -4.
		gl.glTranslatef(posX + dirX * position, posY + dirY * position, -4f);
		gl.glDrawElements(GL10.GL_TRIANGLES, indexCount,
				GL10.GL_UNSIGNED_SHORT, indexBuffer);
		gl.glPopMatrix();
	}

	@Override
	public final boolean collide(Ball ball, long elapsedTime) {
		// Ends of the block's crosswise center line. The derived unit normal works out to (dirX,
		// dirY), the travel direction.
		float x1 = posX + (dirX * position) - (dirY * 0.5f * width);
		float y1 = posY + (dirY * position) + (dirX * 0.5f * width);
		float x2 = posX + (dirX * position) + (dirY * 0.5f * width);
		float y2 = posY + (dirY * position) - (dirX * 0.5f * width);
		float nX = x1 - x2;
		float nY = y1 - y2;
		float len = (float) Math.sqrt(nX * nX + nY * nY);
		float normalX = nY / len;
		float normalY = -nX / len;
		float coef, coord;
		float velOrth, velTan;

		// Splits the ball's offset from (x2,y2) into coef along the edge and coord along the
		// normal. When nX is 0 the edge is vertical and the split reads x and y directly.
		if (nX != 0) {
			coef = (ball.posY - y2 - (ball.posX - x2) * nY / nX);
			coord = coef / (normalY - nY * normalX / nX);
			coef = ((ball.posX - x2 - coord * normalX) / nX);
		} else {
			coord = (ball.posX - x2);
			coef = ((ball.posY - y2) / nY);
		}

		// A hit needs the ball beside the edge and within half the block's height plus the ball's
		// radius of the center line.
		if (coef > 0 && coef < 1 && coord < ball.radius + 0.5 * height
				&& coord > -ball.radius - 0.5 * height) {
			velOrth = (ball.velX * normalX) + (ball.velY * normalY);

			// Only counts when the ball closes on the block faster than the block moves.
			if (-velOrth + speed > 0) {
				// A ball touching a plunger resting at 0 starts a new spring cycle and plays its
				// sound.
				if (spring == true && speed == 0 && position == 0) {
					startMotion(true, elapsedTime);
					sound.onStatus(soundName);
				}

				velTan = (ball.velX * normalY) - (ball.velY * normalX);

				// Reflects the velocity relative to the plunger, scaled by stiffness and
				// elasticity, and adds the plunger's speed. For velOrth -2, speed 3, stiffness 0.5
				// and elasticity 0.8: -((-5)·0.4 - 3) = 5.
				float velAfterOrth = -((velOrth - speed) * stiffness
						* ball.elasticity - speed);
				float velAfterTan;
				float tanFriction = Math.abs((velOrth - velAfterOrth)
						* (ball.friction + bounceOffset));
				// If friction can cancel all slip, the ball leaves rolling, with a tangential
				// speed blended from momentum and spin. Otherwise friction removes only
				// tanFriction worth of slip, shared between velocity and spin.
				if (Math.abs(ball.spin * ball.radius - velTan) < tanFriction) {
					velAfterTan = (ball.mass * ball.radius * velTan + ball.inertia
							* ball.spin)
							/ (ball.mass * ball.radius + ball.inertia
									/ ball.radius);
					ball.spin = velAfterTan / ball.radius;
				} else {
					velAfterTan = velTan
							+ (Math.signum(ball.spin * ball.radius - velTan)
									* tanFriction / (ball.mass * ball.radius
									* ball.radius / ball.inertia + 1));
					ball.spin = ball.spin
							+ (velAfterTan - velTan - Math.signum(ball.spin
									* ball.radius - velTan)
									* tanFriction)
							/ ball.radius;
				}

				// Converts the normal and tangential parts back to x and y.
				ball.velX = velAfterOrth * normalX + velAfterTan * normalY;
				ball.velY = velAfterOrth * normalY - velAfterTan * normalX;

				return true;
			}
		}

		return false;
	}
}
