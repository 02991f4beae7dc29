package Game.Pinball;

/**
 * Holds one name and score. The table reference is only stored.
 */
final class HighScore {
  final PinballTable table;
  HighScore(final PinballTable table) {this.table = table;}
  int score;
  String name;

}
