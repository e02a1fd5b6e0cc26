package unnamed;

/**
 * What a SourceProvider gives.
 */
public interface SourceValue {
}
