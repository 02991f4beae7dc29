/*
 * Receives a status string; Flipper2 sends its label with "MAX" or "MIN" appended.
 */
package Game.Pinball;

interface StatusListener {
	void onStatus(final String S);
}
