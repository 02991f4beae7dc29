/*
 * Holds one particle's motion, bounds, lifetime and fade state, tied to its owning Flipper.
 */
package Game.Pinball;

final class Particle {
	final Flipper owner;
	float life;
	float minX;
	float minY;
	float maxX;
	float maxY;
	float velX;
	float velY;
	float radius;
	float fade;
	float spin;
	float mass;
	boolean alive;
	float drag;

	Particle(Flipper owner) {
		this.owner = owner;
	}
}
