package unnamed;

/**
 * A search attribute the search page can restrict a search to (it passes none).
 */
public final class Attribute {
}
