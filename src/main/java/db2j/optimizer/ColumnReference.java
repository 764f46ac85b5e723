/*
 * Leaf expression carrying one table number; collecting it marks that number in the map and always
 * counts as simple.
 */
package db2j.optimizer;

import db2j.util.TableMap;

/** A column of the table with the given number. */
public class ColumnReference extends ValueNode {
	private final int tableNumber;

	public ColumnReference(int tableNumber) {
		this.tableNumber = tableNumber;
	}

	public int getTableNumber() {
		return tableNumber;
	}

	public boolean collectTables(TableMap tm, boolean simpleOnly) {
		tm.set(tableNumber);
		return true;
	}
}
