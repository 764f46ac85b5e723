/*
 * Binary node holding two fixed operands; table collection visits the left operand, then the
 * right.
 */
package db2j.optimizer;

import db2j.util.TableMap;

/** A comparison of two operands. */
public class BinaryRelationalOperatorNode extends ValueNode {
	final ValueNode leftOperand;
	final ValueNode rightOperand;

	public BinaryRelationalOperatorNode(ValueNode leftOperand, ValueNode rightOperand) {
		this.leftOperand = leftOperand;
		this.rightOperand = rightOperand;
	}

	public ValueNode getLeftOperand() {
		return leftOperand;
	}

	public ValueNode getRightOperand() {
		return rightOperand;
	}

	public boolean collectTables(TableMap tm, boolean simpleOnly) {
		// Short-circuits: if the left side reports false, the right is never visited and tm holds
		// only the left side's tables.
		return leftOperand.collectTables(tm, simpleOnly) && rightOperand.collectTables(tm, simpleOnly);
	}
}
