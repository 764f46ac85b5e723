/*
 * BitSet of table numbers that adds a subset test.
 */
package db2j.util;

import java.util.BitSet;

/** A set of table numbers. */
public class TableMap extends BitSet {
	public TableMap(int numTables) {
		super(numTables);
	}

	/** True when every table of other is in this map. */
	public boolean contains(TableMap other) {
		// Other's bits minus this map's: {2} against {1,2} leaves nothing, while {2,3} leaves {3}.
		BitSet rest = (BitSet) other.clone();
		rest.andNot(this);
		return rest.isEmpty();
	}
}
