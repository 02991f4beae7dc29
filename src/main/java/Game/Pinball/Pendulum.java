/*
 * Models an arm with segmentCount-fold symmetry, built from Flipper segments spaced evenly around
 * one pivot; segment 0 carries the motion and the others copy its angle and velocity. update
 * advances segment 0 through its own update, then applies damping, a restoring push toward
 * restAngle and capped friction. It reports a status event when the arm swings past a position
 * opposite rest. collide tests the ball against every segment and feeds the result back to segment
 * 0, which the next update spreads to the rest.
 */
package Game.Pinball;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

final class Pendulum extends TimedObject {
    float thickness;
    float segmentLength;
    float maxFriction;
    float drag;
    float restAngle;
    float damping;
    float angularSpeed;
    float tension;
    Flipper[] segments;
    float segmentCount;
    StatusListener listener;
    String label;

    /**
     * Builds segments with the twelve-float Flipper constructor: mass f, leftLength f2,
     * halfThickness f3, rightLength f4, restitution f8, surfaceOffset f10, zero driveSpeed and
     * limits of ±9999; f9 becomes the restoring strength drag.
     */
    public Pendulum(int n, float f, float f2, float f3, float f4, float f5, float f6, float f7, float f8, float f9, float f10, String string, StatusListener statusListener, Bitmap bitmap) {
        this.segmentCount = n;
        this.segments = new Flipper[n];
        int n2 = 0;
        while (n2 < n) {
            // Segment n2 starts at f5 + 2π·n2/n; n = 3 gives offsets of 0, 2π/3 and 4π/3.
            this.segments[n2] = new Flipper(f, f2, f3, f4, (float)((double)f5 + (double)n2 * 2.0 / (double)n * Math.PI), f6, f7, 9999.0f, -9999.0f, 0.0f, f8, f10, null);
            ++n2;
        }
        this.posX = f6;
        this.posY = f7;
        this.segmentLength = f4;
        this.tension = f2;
        this.thickness = f3;
        // update multiplies velocity by 0.999 raised to f; f = 8 gives about 0.992.
        this.damping = 0.999f;
        this.drag = f9;
        this.restAngle = f5;
        this.maxFriction = 3.0E-5f;
        this.listener = statusListener;
        this.label = string;
        this.resting = false;
        short[] sArray = new short[6];
        sArray[1] = (short)1;
        sArray[2] = (short)2;
        sArray[3] = (short)1;
        sArray[4] = (short)3;
        sArray[5] = (short)2;
        // Square quad with half-side segmentLength + thickness centred on the pivot, split into
        // two triangles in the same index order as Flipper.
        float[] fArray = new float[]{-f4 - f3, -f4 - f3, 0.0f, f4 + f3, -f4 - f3, 0.0f, -f4 - f3, f4 + f3, 0.0f, f4 + f3, f4 + f3, 0.0f};
        this.setIndices(sArray);
        this.setVertices(fArray);
        this.setTexture(bitmap);
        this.setTexCoords(this.texCoords);
    }

    @Override
    public final float getValue() {
        // Tip speed of segment 0, which carries the shared motion.
        return this.segments[0].angularVelocity * (this.segmentLength + this.thickness);
    }

    @Override
    public final void update(float deltaX, float deltaY, long l) {
        float friction;
        float f = 0.5f * (float)(l - this.elapsed);
        if (f != 0.0f) {
            friction = this.maxFriction;
            // Syncing elapsed first makes segment 0 advance over the same interval as this object.
            this.segments[0].elapsed = this.elapsed;
            this.segments[0].update(deltaX, deltaY, l);
            this.segments[0].angularVelocity = (float)((double)this.segments[0].angularVelocity * Math.pow(this.damping, f));
            // restoring force towards the rest angle, then friction
            float f2 = (float)Math.sin(this.segmentCount * (this.segments[0].angle - this.restAngle));
            // Caps friction so it can at most stop the velocity this step, never reverse it: f =
            // 8, friction 3e-5 and |velocity| 1e-4 give 1e-4/8.
            float f3 = f * friction > Math.abs(this.segments[0].angularVelocity) ? Math.abs(this.segments[0].angularVelocity) / f : friction;
            this.segments[0].angularVelocity = this.segments[0].angularVelocity + f * (f2 * this.drag - f3 * Math.signum(this.segments[0].angularVelocity));
            int n = 1;
            // Segment n follows segment 0 at a fixed 2π·n/segmentCount offset and shares its
            // velocity, so collide sees every segment in the current state.
            while (n < this.segmentCount) {
                this.segments[n].angle = (float)((double)this.segments[0].angle + 6.283185307179586 * (double)n / (double)this.segmentCount);
                this.segments[n].angularVelocity = this.segments[0].angularVelocity;
                ++n;
            }
            // angularSpeed holds the previous step's sine, so a sign change with a negative cosine
            // means the arm crossed a position opposite rest; since |f2| ≤ 1, sin(f2) has f2's
            // sign and chooses XL or XR.
            if (Math.signum(f2) == -Math.signum(this.angularSpeed) && Math.cos(this.segmentCount * (this.segments[0].angle - this.restAngle)) < 0.0) {
                if (Math.sin((double)f2) > 0.0) {
                    this.listener.onStatus(String.valueOf(this.label) + "XL");
                } else {
                    this.listener.onStatus(String.valueOf(this.label) + "XR");
                }
            }
            this.angularSpeed = f2;
            // Rest needs a rest position (small sine, positive cosine) and a speed below 0.0025.
            if (Math.abs(f2) < 0.01 && Math.cos(this.segmentCount * (this.segments[0].angle - this.restAngle)) > 0.0 && (double)Math.abs(this.segments[0].angularVelocity) < 0.0025) {
                this.resting = true;
            }
            this.elapsed = l;
        }
    }

    @Override
    public final void addToGrid(SpatialGrid spatialGrid) {
        // Same grid sampling as Flipper, with reach segmentLength + thickness.
        float f = spatialGrid.cellSize;
        float f2 = this.segmentLength + this.thickness;
        float f3 = this.posX - f2 - 2.0f * f;
        while (f3 < this.posX + f2 + 2.0f * f) {
            float f4 = this.posY - f2 - 2.0f * f;
            while (f4 < this.posY + f2 + 2.0f * f) {
                if (Math.pow(f4 - this.posY, 2.0) + Math.pow(f3 - this.posX, 2.0) < Math.pow((double)(2.0f * f + f2), 2.0)) {
                    spatialGrid.insert(f3, f4, this);
                }
                f4 += f;
            }
            f3 += f;
        }
    }

    @Override
    public final void draw(GL10 gl) {
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
        gl.glPushMatrix();
        // Draws a shadow offset by 4 in x and y at depth -4.3 in black at 0.65 alpha; the second
        // pass draws the body at -4.0 and resets the colour to opaque white.
        gl.glTranslatef(4.0f + this.posX, 4.0f + this.posY, -4.3f);
        gl.glColor4f(0.0f, 0.0f, 0.0f, 0.65f);
        gl.glRotatef((float)(180.0f * this.segments[0].angle / Math.PI), 0.0f, 0.0f, 1.0f);
        gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
        gl.glPopMatrix();
        gl.glPushMatrix();
        gl.glTranslatef(this.posX, this.posY, -4.0f);
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glRotatef((float)(180.0f * this.segments[0].angle / Math.PI), 0.0f, 0.0f, 1.0f);
        gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
        gl.glPopMatrix();
    }

    @Override
    public final boolean collide(Ball ball, long l) {
        boolean detected = false;
        int n = 0;
        while (n < this.segmentCount) {
            // Every segment is tested, so several can hit in one call; segment 0 ends with the
            // velocity of the last segment hit, which update then copies to all.
            this.segments[n].paused = true;
            if (this.segments[n].collide(ball, l)) {
                this.segments[0].angularVelocity = this.segments[n].angularVelocity;
                detected = true;
            }
            ++n;
        }
        return detected;
    }
}
