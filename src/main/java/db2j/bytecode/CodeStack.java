/*
 * Models an operand stack as text, so generated code can be printed.
 */
package db2j.bytecode;

import java.util.List;
import java.util.Vector;

/** Records the values pushed and the calls emitted; toString shows what the stack holds. */
public class CodeStack {
	private final Vector entries = new Vector();

	public void push(Object value) {
		entries.addElement(value);
	}

	/** Replaces the top argCount entries by a call of method on them. */
	public void call(String method, int argCount) {
		// The subList is a view, so clearing it removes the arguments from entries. For example,
		// [a, b, c] with call("f", 2) becomes [a, f(b, c)].
		List args = entries.subList(entries.size() - argCount, entries.size());
		String s = args.toString();
		args.clear();
		push(method + "(" + s.substring(1, s.length() - 1) + ")");
	}

	public String toString() {
		return entries.toString();
	}
}
