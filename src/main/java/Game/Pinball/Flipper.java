/*
 * Models one rotating flipper: it advances its own angle and angular velocity over time, detects
 * contact between a ball and its two long edges, its rounded tip or its pivot end, and exchanges
 * impulse with the ball. collide packs the ball's velocities in a contact frame, plus lever arms
 * and flipper spin, into a Particle. It hands that to resolveContact, which runs a compression
 * phase and then a rebound phase, finishing in settleContact when slip stops, and writes the
 * result back onto the ball and the flipper. update consumes the angularVelocity that collide
 * leaves behind and clears pendingHit, so a hit only affects the next update.
 */
package Game.Pinball;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

final class Flipper extends TimedObject {
    /**
     * Divides every squared lever arm in the impulse formulas, so larger values make the flipper
     * turn less when a ball hits it.
     */
    float mass;
    /**
     * Set only through the second constructor; when true, limit stops report only above an angular
     * speed of 0.006, and update may reverse a freshly hit flipper.
     */
    private boolean reportEvents;
    /**
     * Angle between the centre line and the lines from the pivot to the edge corners, derived in
     * setup from leftLength, halfThickness and rightLength.
     */
    float restAngle;
    float leftLength;
    float rightLength;
    float halfThickness;
    /**
     * update clamps angle into [lowerLimit, upperLimit]; because update subtracts angularVelocity,
     * a negative angularVelocity drives angle toward upperLimit and a positive one toward
     * lowerLimit.
     */
    float lowerLimit;
    float upperLimit;
    float driveSpeed;
    float angularVelocity;
    float restitution;
    /**
     * Set by collide after an impulse and cleared at the end of every update that advances time.
     */
    private boolean pendingHit;
    float angle;
    /**
     * Corner points of the inner and outer long edges, recomputed from angle on each enabled
     * collide call before the edge tests.
     */
    float innerLeftX;
    float innerLeftY;
    float innerRightX;
    float innerRightY;
    float outerLeftX;
    float outerLeftY;
    float outerRightX;
    float outerRightY;
    /**
     * When false, collide returns false before any geometry is computed.
     */
    boolean enabled;
    StatusListener listener;
    String label;
    /**
     * Subtracted from the ball's friction to form the friction term of a contact.
     */
    float surfaceOffset;

    /**
     * Passes the twelve physics values in setup's order, with no label or listener, so update
     * never reports limit events.
     */
    public Flipper(float f, float f2, float f3, float f4, float f5, float f6, float f7, float f8, float f9, float f10,float f11,float f12, Bitmap bitmap){
        this.enabled = true;
        this.setup(f, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, bitmap, false);
    }

    public Flipper(float f, float f2, float f3, float f4, float f5, float f6, float f7, float f8, float f9, float f10, float f11, String string, StatusListener statusListener, Bitmap bitmap, boolean bl){
        this.enabled = true;
        this.label = string;
        this.listener = statusListener;
        // Supplies 10.0f as leftLength, so each later float shifts one parameter along in setup.
        this.setup(f, 10.0f, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, bitmap, bl);
    }

    // Solves the impulse exchange between ball and flipper for one contact.
    private Particle resolveContact(Particle particle) {
        float f5;
        float f8;
        float f7;
        float f6;
        float f4;
        float f2;
        float f9;
        // Works on a copy so that collide can rerun resolveContact on its unchanged input with the
        // flipper held fixed; only the contact constants and flags are copied here, and the
        // velocity terms are written below from the input.
        Particle particle2 = new Particle(this);
        particle2.velY = particle.velY;
        particle2.velX = particle.velX;
        particle2.radius = particle.radius;
        particle2.mass = particle.mass;
        particle2.alive = particle.alive;
        particle2.drag = particle.drag;
        particle2.spin = particle.spin;
        particle2.life = particle.life;
        // Slip speed at the contact: tangential ball speed plus spin times ball radius plus
        // flipper angular velocity times the normal lever arm. f11 is its sign, so the friction
        // terms oppose the current slip and vanish when slip is exactly zero.
        float f10 = particle.minY + particle.maxX * particle.mass + particle.maxY * particle.radius;
        float f11 = Math.signum(f10);
        // alive false lets the flipper turn and adds its lever-arm terms; alive true drops them.
        // f9 is the normal approach speed, f5 how fast it changes per unit normal impulse, and f4
        // how fast slip changes per unit normal impulse.
        if (!particle.alive) {
            f9 = particle.minX - particle.maxY * particle.velY;
            f5 = 1.0f / particle.drag + particle.velY * particle.velY / this.mass - particle.life * f11 * particle.velY * particle.radius / this.mass;
            f4 = particle.life * f11 / particle.drag + particle.life * f11 * particle.mass * particle.mass / particle.spin + particle.life * f11 * particle.radius * particle.radius / this.mass - particle.velY * particle.radius / this.mass;
        } else {
            f9 = particle.minX;
            f5 = 1.0f / particle.drag;
            f4 = particle.life * f11 / particle.drag + particle.life * f11 * particle.mass * particle.mass / particle.spin;
        }
        f2 = 0.0f;
        if (f5 != 0.0f) {
            // f2 is the normal impulse that brings the approach speed to zero, ending compression;
            // it stays 0 when f5 is 0.
            f2 = -f9 / f5;
        }
        // Takes the stick branch when slip would reach zero (at impulse -f10/f4) before
        // compression ends, or when f5 is not positive so that sliding alone never ends
        // compression; otherwise the contact slides through all of compression.
        if (f4 != 0.0f && (-f10 / f4 < f2 && -f10 / f4 > 0.0f || f5 <= 0.0f)) {
            float f12 = -f10 / f4;
            if (f5 > 0.0f) {
                // fade records a value tied to the approach speed at the moment slip stops; the
                // three cases cover f5 positive, negative and zero, keeping each square-root
                // argument usable.
                particle2.fade = (float)(-f9 / Math.sqrt(f5) * Math.sqrt(1.0 - Math.pow(-f5 * f10 / (f4 * f9) + 1.0f, 2.0)));
            } else if (f5 < 0.0f) {
                particle2.fade = (float)(-f9 / Math.sqrt(-f5) * Math.sqrt(Math.pow(-f5 * f10 / (f4 * f9) + 1.0f, 2.0) - 1.0));
            } else {
                particle2.fade = (float)Math.sqrt(2.0f * f10 * f9 / f4);
            }
            // Applies the impulse f12 that stops slip to tangential speed, normal speed, ball spin
            // and, when the flipper can turn, its angular velocity.
            particle2.minY = particle.minY + particle.life * f11 / particle.drag * f12;
            particle2.minX = particle.minX + 1.0f / particle.drag * f12;
            particle2.maxX = particle.maxX + particle.life * f11 * particle.mass / particle.spin * f12;
            if (!particle.alive) {
                particle2.maxY = particle.maxY + f12 * (particle.life * f11 * particle.radius / this.mass - particle.velY / this.mass);
            }
            if (!particle2.alive) {
                // With slip stopped, f2 is reused as the tangential-to-normal impulse ratio that
                // keeps slip at zero; f7 and f6 are the normal-impulse rate and approach speed
                // while sticking.
                f2 = particle2.velY * particle2.radius / (this.mass * (1.0f / particle2.drag + particle2.mass * particle2.mass / particle2.spin + particle2.radius * particle2.radius / this.mass));
                f7 = 1.0f / particle2.drag + particle2.velY * particle2.velY / this.mass - particle2.radius * f2 * particle2.velY / this.mass;
                f6 = particle2.minX - particle2.maxY * particle2.velY;
            } else {
                f2 = 0.0f;
                f7 = 1.0f / particle2.drag;
                f6 = particle2.minX;
            }
            // f8 finishes compression while sticking by driving the remaining approach speed f6 to
            // zero.
            f8 = -f6 / f7;
            particle2.minY = particle2.minY + f2 / particle2.drag * f8;
            particle2.minX = particle2.minX + 1.0f / particle2.drag * f8;
            particle2.maxX = particle2.maxX + particle2.mass * f2 / particle2.spin * f8;
            if (!particle2.alive) {
                particle2.maxY = particle2.maxY + f8 * (f2 * particle2.radius / this.mass - particle2.velY / this.mass);
            }
            // Combines both compression stages into one value and scales it by the negated velX
            // factor; settleContact then applies the rebound.
            particle2.fade = (float)(-particle2.velX * Math.sqrt(particle2.fade * particle2.fade + f6 * f6 / f7));
            particle2 = this.settleContact(particle2);
        } else {
            // Sliding case: fade is velX times f9 over the root of f5, positive when velX and f9
            // are both negative; velX -0.5, f9 -4 and f5 4 give 1.0. The full compression impulse
            // f2 is then applied.
            particle2.fade = (float)(particle.velX * f9 / Math.sqrt(f5));
            particle2.minY = particle.minY + particle.life * f11 / particle.drag * f2;
            particle2.minX = particle.minX + 1.0f / particle.drag * f2;
            particle2.maxX = particle.maxX + particle.life * f11 * particle.mass / particle.spin * f2;
            if (!particle.alive) {
                particle2.maxY = particle.maxY + f2 * (particle.life * f11 * particle.radius / this.mass - particle.velY / this.mass);
            }
            float f13;
            float f14;
            if (!particle2.alive) {
                // Rebound phase: slip, its sign and the impulse rates are recomputed from the
                // post-compression state, since the slip direction may have changed.
                f13 = particle2.minY + particle2.maxX * particle2.mass + particle2.maxY * particle2.radius;
                f14 = Math.signum(f13);
                f7 = 1.0f / particle2.drag + particle2.velY * particle2.velY / this.mass - particle2.life * f14 * particle2.velY * particle2.radius / this.mass;
                f6 = particle2.life * f14 / particle2.drag + particle2.life * f14 * particle2.mass * particle2.mass / particle2.spin + particle2.life * f14 * particle2.radius * particle2.radius / this.mass - particle2.velY * particle2.radius / this.mass;
            } else {
                f13 = particle2.minY + particle2.maxX * particle2.mass;
                f14 = Math.signum(f13);
                f7 = 1.0f / particle2.drag;
                f6 = particle2.life * f14 / particle2.drag + particle2.life * f14 * particle2.mass * particle2.mass / particle2.spin;
            }
            // f8 is the rebound impulse implied by fade; fade 1.0, velX -0.5 and f7 2 give 1 /
            // sqrt(1) = 1.0.
            f8 = (float)(particle2.fade / Math.sqrt(-particle2.velX * f7));
            // If slip stops partway through the rebound, only the impulse up to that point is
            // applied and settleContact finishes with sticking; otherwise all of f8 is applied
            // while sliding.
            if (f6 != 0.0f && -f13 / f6 < f8 && -f13 / f6 > 0.0f) {
                float f15 = -f13 / f6;
                particle2.minY = particle2.minY + particle2.life * f14 / particle2.drag * f15;
                particle2.minX = particle2.minX + 1.0f / particle2.drag * f15;
                particle2.maxX = particle2.maxX + particle2.life * f14 * particle2.mass / particle2.spin * f15;
                if (!particle2.alive) {
                    particle2.maxY = particle2.maxY + f15 * (f14 * particle2.life * particle2.radius / this.mass - particle2.velY / this.mass);
                }
                // Reduces fade by the share of rebound already used, so settleContact only
                // supplies the remainder.
                particle2.fade = (float)(particle2.fade * Math.sqrt(1.0 - Math.pow(f13 * Math.sqrt(f7 * -particle2.velX) / (f6 * particle2.fade), 2.0)));
                particle2 = this.settleContact(particle2);
            } else {
                particle2.minY = particle2.minY + particle2.life * f14 / particle2.drag * f8;
                particle2.minX = particle2.minX + 1.0f / particle2.drag * f8;
                particle2.maxX = particle2.maxX + particle2.life * f14 * particle2.mass / particle2.spin * f8;
                if (!particle2.alive) {
                    particle2.maxY = particle2.maxY + (particle2.life * f14 * particle2.radius / this.mass - particle2.velY / this.mass) * f8;
                }
            }
        }
        return particle2;
    }

    /**
     * Stores the parameters in the order mass, leftLength, halfThickness, rightLength, angle,
     * posX, posY, upperLimit, lowerLimit, driveSpeed, restitution and surfaceOffset; bl becomes
     * reportEvents.
     */
    private void setup(float f, float f2, float f3, float f4, float f5, float f6, float f7, float f8, float f9, float f10, float f11, float f12, Bitmap bitmap, boolean bl) {
        this.resting = false;
        this.reportEvents = bl;
        this.mass = f;
        this.leftLength = f2;
        this.halfThickness = f3;
        this.rightLength = f4;
        this.angle = f5;
        this.posX = f6;
        this.posY = f7;
        this.upperLimit = f8;
        this.lowerLimit = f9;
        this.driveSpeed = f10;
        this.restitution = f11;
        this.surfaceOffset = f12;
        // Example: leftLength 10, halfThickness 4 and rightLength 60 give atan(6 / 60) ≈ 0.0997
        // rad.
        this.restAngle = (float)Math.atan((this.leftLength - this.halfThickness) / this.rightLength);
        this.angularVelocity = 0.0f;
        // step starts at 1 and active is false, so the flipper begins undriven.
        this.step = 1;
        this.active = false;
        // Index triples (0,1,2) and (1,3,2) split the four-corner quad into two triangles; element
        // 0 keeps its default of 0.
        short[] sArray = new short[6];
        sArray[1] = (short)1;
        sArray[2] = (short)2;
        sArray[3] = (short)1;
        sArray[4] = (short)3;
        sArray[5] = (short)2;
        // Square quad centred on the pivot in the z = 0 plane, with half-side rightLength +
        // halfThickness, which draw rotates about its centre.
        float[] fArray = new float[]{-1.0f * f4 - f3, -1.0f * f4 - f3, 0.0f, 1.0f * f4 + f3, -1.0f * f4 - f3, 0.0f, -1.0f * f4 - f3, 1.0f * f4 + f3, 0.0f, 1.0f * f4 + f3, 1.0f * f4 + f3, 0.0f};
        this.setIndices(sArray);
        this.setVertices(fArray);
        // Without a bitmap no texture or texture coordinates are set, as for Pendulum segments.
        if (bitmap != null) {
            this.setTexture(bitmap);
            this.setTexCoords(this.texCoords);
        }
    }

    /**
     * Applies the rebound while the contact sticks. f3 is the tangential-to-normal impulse ratio
     * that keeps slip at zero, f2 the normal rate and f the current normal speed. f5 solves for
     * the impulse that releases the rebound value held in fade, and that impulse is applied to the
     * velocities and, when the flipper can turn, to its angular velocity.
     */
    private Particle settleContact(Particle particle) {
        float f;
        float f2;
        float f3;
        if (!particle.alive) {
            f3 = particle.velY * particle.radius / (this.mass * (1.0f / particle.drag + particle.mass * particle.mass / particle.spin + particle.radius * particle.radius / this.mass));
            f2 = 1.0f / particle.drag + particle.velY * particle.velY / this.mass - particle.radius * f3 * particle.velY / this.mass;
            f = particle.minX - particle.maxY * particle.velY;
        } else {
            f3 = 0.0f;
            f2 = 1.0f / particle.drag;
            f = particle.minX;
        }
        float f5 = (float)(Math.sqrt(particle.fade * particle.fade - particle.velX * f * f / f2) / Math.sqrt(-particle.velX * f2) - f / f2);
        particle.minY = particle.minY + f3 / particle.drag * f5;
        particle.minX = particle.minX + 1.0f / particle.drag * f5;
        particle.maxX = particle.maxX + particle.mass * f3 / particle.spin * f5;
        if (!particle.alive) {
            particle.maxY = particle.maxY + f5 * (f3 * particle.radius / this.mass - particle.velY / this.mass);
        }
        return particle;
    }

    @Override
    public final float getValue() {
        // Tip speed (angular velocity times the pivot-to-tip-surface distance) offset by 2.0.
        return 2.0f + this.angularVelocity * (this.rightLength + this.halfThickness);
    }

    @Override
    public final void update(float deltaX, float deltaY, long l) {
        // f is half the time since elapsed; l - elapsed of 16 gives f = 8. A zero gap skips the
        // whole step, leaving pendingHit set.
        float f = 0.5f * (float)(l - this.elapsed);
        if (f != 0.0f) {
            // Angle moves opposite to angularVelocity: 0.01 with f = 8 lowers it by 0.08. A single
            // 2π correction keeps it near ±2π.
            this.angle -= this.angularVelocity * f;
            if ((double)this.angle > 6.283185307179586) {
                this.angle = (float)((double)this.angle + -6.283185307179586);
            } else if ((double)this.angle < -6.283185307179586) {
                this.angle = (float)((double)this.angle + 6.283185307179586);
            }
            // Keeps the pre-drive velocity for the hit-reversal check below.
            float f2 = this.angularVelocity;
            // active drives with +driveSpeed and inactive with -driveSpeed, so releasing reverses
            // the drive direction.
            if (this.active) {
                this.angularVelocity += f * this.driveSpeed;
            } else {
                this.angularVelocity -= f * this.driveSpeed;
            }
            // Stops at upperLimit only while still moving toward it, so a velocity away from the
            // limit lets the flipper leave.
            if (this.angle >= this.upperLimit && this.angularVelocity <= 0.0f) {
                this.angle = this.upperLimit;
                // Resting is set only when the drive pushes into this limit, that is, when
                // (driveSpeed < 0) equals active; a flipper carried here against its drive is
                // stopped but not marked resting.
                if (!(this.driveSpeed < 0.0f ^ this.active)) {
                    this.resting = true;
                    // Reads angularVelocity before it is zeroed: without reportEvents every such
                    // stop reports, and with it only stops faster than 0.006 report; the label
                    // prefixes the event name.
                    if (this.listener != null && (!this.reportEvents || (double)Math.abs(this.angularVelocity) > 0.006)) {
                        this.listener.onStatus(String.valueOf(this.label) + "XMIN");
                    }
                }
                this.angularVelocity = 0.0f;
            } else if (this.angle <= this.lowerLimit && this.angularVelocity >= 0.0f) {
                this.angle = this.lowerLimit;
                if (!(this.driveSpeed > 0.0f ^ this.active)) {
                    this.resting = true;
                    if (this.listener != null && (!this.reportEvents || (double)Math.abs(this.angularVelocity) > 0.006)) {
                        this.listener.onStatus(String.valueOf(this.label) + "XMAX");
                    }
                }
                this.angularVelocity = 0.0f;
            } else if ((this.reportEvents && Math.signum(f2) != Math.signum(this.angularVelocity)) && this.pendingHit) {
                this.angularVelocity = -1.0000001f * f2;
            }
            // Clearing pendingHit here limits collide's flag to the first update after the hit.
            this.elapsed = l;
            this.pendingHit = false;
        }
    }

    @Override
    public final void addToGrid(SpatialGrid spatialGrid) {
        // Samples a cellSize grid over a square reaching two cells past rightLength +
        // halfThickness and registers the flipper at points inside the circle of that radius;
        // cellSize 10 and reach 30 test 10 × 10 points and keep those closer than 50.
        float f = spatialGrid.cellSize;
        float f2 = this.rightLength + this.halfThickness;
        float f3 = this.posX - f2 - 2.0f * f;
        while (f3 < this.posX + f2 + f * 2.0f) {
            float f4 = this.posY - f2 - 2.0f * f;
            while (f4 < this.posY + f2 + f * 2.0f) {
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
        // Places the quad at the pivot at depth -4.35 and rotates it by angle converted from
        // radians to degrees; the push/pop pair keeps this transform out of later draws.
        gl.glTranslatef(this.posX, this.posY, -4.35f);
        gl.glRotatef((float)(180.0f * this.angle / Math.PI), 0.0f, 0.0f, 1.0f);
        gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
        gl.glPopMatrix();
    }

    public final void setActive(boolean bl, long l) {
        // Coming out of rest, elapsed moves to now so the next update does not span the idle time,
        // and step is set to l + 20.
        if (this.resting) {
            this.elapsed = l;
            this.step = 20 + l;
        }
        this.resting = false;
        this.active = bl;
    }

    @Override
    public final boolean collide(Ball ball, long l) {
        boolean bl = false;
        // Contact record: maxX holds ball spin, maxY flipper angular velocity, mass ball radius,
        // drag ball mass, spin ball inertia, life the friction term and velX the negated
        // restitution factor.
        Particle particle = new Particle(this);
        particle.maxX = ball.spin;
        particle.maxY = this.angularVelocity;
        particle.mass = ball.radius;
        particle.drag = ball.mass;
        particle.spin = ball.inertia;
        particle.life = -ball.friction - this.surfaceOffset;
        // Negated harmonic mean of ball elasticity and flipper restitution: 0.6 and 0.4 give
        // -2·0.24/1.0 = -0.48.
        particle.velX = -2.0f * ball.elasticity * this.restitution / (ball.elasticity + this.restitution);
        if (!this.enabled) {
            return false;
        }
        float f = this.angle;
        this.innerLeftX = (float)(this.posX - (double)this.leftLength * Math.sin(-this.restAngle - f));
        this.innerLeftY = (float)(this.posY - (double)this.leftLength * Math.cos(-this.restAngle - f));
        this.innerRightX = (float)(this.posX + (double)this.rightLength * Math.cos(f) - (double)this.halfThickness * Math.sin(-this.restAngle - f));
        this.innerRightY = (float)(this.posY + (double)this.rightLength * Math.sin(f) - (double)this.halfThickness * Math.cos(-this.restAngle - f));
        this.outerLeftX = (float)(this.posX + (double)this.leftLength * Math.sin(this.restAngle - f));
        this.outerLeftY = (float)(this.posY + (double)this.leftLength * Math.cos(this.restAngle - f));
        this.outerRightX = (float)(this.posX + (double)this.rightLength * Math.cos(f) + (double)this.halfThickness * Math.sin(this.restAngle - f));
        this.outerRightY = (float)(this.posY + (double)this.rightLength * Math.sin(f) + (double)this.halfThickness * Math.cos(this.restAngle - f));
        // (f5, f6) is the inner edge's unit tangent; f7 is the ball centre's distance from the
        // edge along the normal (f6, -f5), and f8 is its position along the edge.
        float f2 = this.innerRightX - this.innerLeftX;
        float f3 = this.innerRightY - this.innerLeftY;
        float f4 = (float)Math.sqrt(f2 * f2 + f3 * f3);
        float f5 = f2 / f4;
        float f6 = f3 / f4;
        float f7 = (ball.posX - this.innerLeftX) * f6 - (ball.posY - this.innerLeftY) * f5;
        float f8 = (ball.posX - this.innerLeftX) * f5 + (ball.posY - this.innerLeftY) * f6;
        // Contact needs the centre to project inside the edge and lie less than one ball radius in
        // front of it; the tests run inner edge, outer edge, tip, then pivot, and the first match
        // wins.
        if (f8 > 0.0f && f8 < f4 && f7 < ball.radius && f7 > 0.0f) {
            // minY is the ball's tangential speed and minX its normal speed; velY and radius are
            // the tangential and normal parts of the contact point, the ball centre moved one
            // radius against the normal, measured from the pivot.
            particle.minY = ball.velX * f5 + ball.velY * f6;
            particle.minX = ball.velX * f6 - ball.velY * f5;
            particle.velY = (-this.posX + ball.posX - ball.radius * f6) * f5 + (-this.posY + ball.posY + ball.radius * f5) * f6;
            particle.radius = (-this.posX + ball.posX - ball.radius * f6) * f6 + (-this.posY + ball.posY + ball.radius * f5) * -f5;
            // Only an approaching contact counts: the normal ball speed minus the flipper surface
            // speed (angular velocity times the tangential lever arm) must be negative.
            bl = particle.minX - particle.maxY * particle.velY < 0.0f;
        } else {
            // Runs from outerRight to outerLeft, so the same normal formula faces the opposite
            // side of the flipper.
            float f9 = this.outerLeftX - this.outerRightX;
            float f10 = this.outerLeftY - this.outerRightY;
            float f11 = (float)Math.sqrt(f9 * f9 + f10 * f10);
            f5 = f9 / f11;
            f6 = f10 / f11;
            float f12 = (ball.posX - this.outerRightX) * f6 - (ball.posY - this.outerRightY) * f5;
            float f13 = (ball.posX - this.outerRightX) * f5 + (ball.posY - this.outerRightY) * f6;
            if (f13 > 0.0f && f13 < f11 && f12 < ball.radius && f12 > 0.0f) {
                particle.minY = ball.velX * f5 + ball.velY * f6;
                particle.minX = ball.velX * f6 - ball.velY * f5;
                particle.velY = (-this.posX + ball.posX - ball.radius * f6) * f5 + (-this.posY + ball.posY + ball.radius * f5) * f6;
                particle.radius = (-this.posX + ball.posX - ball.radius * f6) * f6 + (-this.posY + ball.posY + ball.radius * f5) * -f5;
                bl = particle.minX - particle.maxY * particle.velY < 0.0f;
            } else if (Math.sqrt(Math.pow(ball.posX - (this.posX + this.rightLength * Math.cos(this.angle)), 2.0) + Math.pow(ball.posY - (this.posY + this.rightLength * Math.sin(this.angle)), 2.0)) - ball.radius - this.halfThickness < 0.0) {
                // contact with the rounded tip
                float f14 = (float)(ball.posX - (this.posX + this.rightLength * Math.cos(this.angle)));
                // Tip circle of radius halfThickness at rightLength along angle; the normal points
                // from the tip centre to the ball.
                float f15 = (float)(-(ball.posY - (this.posY + this.rightLength * Math.sin(this.angle))));
                float f16 = (float)Math.sqrt(f15 * f15 + f14 * f14);
                f5 = f15 / f16;
                f6 = f14 / f16;
                particle.minY = ball.velX * f5 + ball.velY * f6;
                particle.minX = ball.velX * f6 - ball.velY * f5;
                particle.velY = (-this.posX + ball.posX - ball.radius * f6) * f5 + (-this.posY + ball.posY + ball.radius * f5) * f6;
                particle.radius = (-this.posX + ball.posX - ball.radius * f6) * f6 + (-this.posY + ball.posY + ball.radius * f5) * -f5;
                bl = particle.minX - particle.maxY * particle.velY < 0.0f;
            } else if (Math.sqrt(Math.pow(ball.posX - this.posX, 2.0) + Math.pow(ball.posY - this.posY, 2.0)) - ball.radius - this.leftLength < 0.0) {
                // contact with the rounded pivot end
                float f14 = ball.posX - this.posX;
                float f15 = -(ball.posY - this.posY);
                float f16 = (float)Math.sqrt(f15 * f15 + f14 * f14);
                f5 = f15 / f16;
                f6 = f14 / f16;
                particle.minY = ball.velX * f5 + ball.velY * f6;
                particle.minX = ball.velX * f6 - ball.velY * f5;
                // Zero tangential lever arm, so the flipper's spin adds no normal surface speed to
                // the pivot-end contact.
                particle.velY = 0.0f;
                particle.radius = f16 - ball.radius;
                bl = particle.minX - particle.maxY * particle.velY < 0.0f;
            }
        }
        if (bl) {
            particle.alive = false;
            Particle particle2 = this.resolveContact(particle);
            // If the flipper sits on a limit and the impulse would push it past that limit, the
            // contact is solved again with alive true, holding the flipper fixed; the first call
            // left particle unchanged.
            if (this.angle == this.upperLimit && particle2.maxY < 0.0f || this.angle == this.lowerLimit && particle2.maxY > 0.0f) {
                particle.alive = true;
                particle2 = this.resolveContact(particle);
            }
            // Rotates the tangential and normal results back to world axes with the same (f5, f6)
            // frame.
            ball.velX = particle2.minY * f5 + particle2.minX * f6;
            ball.velY = f6 * particle2.minY + -f5 * particle2.minX;
            this.angularVelocity = particle2.maxY;
            ball.spin = particle2.maxX;
            // Lets the next update reverse the flipper if its drive flips this new velocity.
            this.pendingHit = true;
            bl = true;
        }
        return bl;
    }
}
