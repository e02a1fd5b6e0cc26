/*
 * Checked exception that carries only a message string.
 */
package unnamed;

final class ExtensionException extends Exception {
	public ExtensionException(String message) {
		super(message);
	}
}
