/*
 * Pairs a score with a name for the given table.
 */
package Game.Pinball;

final class HighScore {
  final PinballGame table;
  HighScore(final PinballGame table) {this.table = table;}
  int score;
  String name;

}
