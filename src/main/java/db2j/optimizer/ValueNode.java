/*
 * Base expression with bit flags; subclasses override table collection and the equijoin test.
 */
package db2j.optimizer;

import db2j.util.TableMap;

/** An expression; this class stands for one that references no column. */
public class ValueNode {
	/** Flag bits, numbered from 0. */
	int flags;

	public boolean hasFlag(int flag) {
		// The shift uses only the low five bits, so flag 32 tests bit 0; flags = 5 sets bits 0 and
		// 2.
		return (flags & 1 << flag) != 0;
	}

	public boolean isEquijoin() {
		return false;
	}

	/** Marks the tables referenced in tm; false when simpleOnly and this is no simple expression. */
	public boolean collectTables(TableMap tm, boolean simpleOnly) {
		return !simpleOnly;
	}
}
