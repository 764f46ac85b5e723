/*
 * Equality node that tests itself as an equijoin by collecting each side's tables into its own
 * map.
 */
package db2j.optimizer;

import db2j.util.TableMap;

/** An equality. */
public class EqualsOperatorNode extends BinaryRelationalOperatorNode {
	public EqualsOperatorNode(ValueNode leftOperand, ValueNode rightOperand) {
		super(leftOperand, rightOperand);
	}

	/** True when both sides are simple and reference tables, none of them on both sides. */
	public boolean isEquijoin() {
		TableMap l = new TableMap(0);
		TableMap r = new TableMap(0);
		// Columns of tables 1 and 2 give {1} and {2}, an equijoin; two columns of table 1
		// intersect; a constant side, a plain ValueNode, reports false.
		return leftOperand.collectTables(l, true) && rightOperand.collectTables(r, true)
			&& !l.isEmpty() && !r.isEmpty() && !l.intersects(r);
	}
}
