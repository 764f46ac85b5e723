/*
 * Checked exception with a message; getNode raises it for unknown node types.
 */
package db2j.error;

/** An error raised while compiling a statement. */
public class StandardException extends Exception {
	public StandardException(String message) {
		super(message);
	}
}
