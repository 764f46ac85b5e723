/*
 * Adds no behaviour to BinaryRelationalOperatorNode; pushDownPredicate walks these nodes through
 * their right operands.
 */
package db2j.optimizer;

/** An AND: its left operand is one conjunct, its right the rest of the chain. */
public class AndNode extends BinaryRelationalOperatorNode {
	public AndNode(ValueNode leftOperand, ValueNode rightOperand) {
		super(leftOperand, rightOperand);
	}
}
