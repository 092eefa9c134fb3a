package player;

/** How a format was chosen. */
public final class FormatEvaluation {
}
