/*
 * Plan node that joins two child plans. optimize costs the left child as outer and the right as
 * inner. pushDownPredicate splits a chain of AND conjuncts onto the node, and generate emits the
 * left child, the right child and the join's flags before a join call. Subclasses change the
 * generated arguments and the row count through generateSelf, getExtraArgCount, pushNullFlag and
 * adjustRowCount. The table map is cached on the node and rebuilt after prepareForReorder.
 */
package db2j.optimizer;

import db2j.bytecode.CodeStack;
import db2j.codegen.GenerationContext;
import db2j.compile.CostEstimate;
import db2j.compile.PredicateNode;
import db2j.error.StandardException;
import db2j.util.TableMap;
import java.util.Vector;

/** A nested-loop join of two plan nodes, the left one outer. */
public class JoinNode extends PlanNode implements OptimizableJoin {
	PlanNode leftChild;
	PlanNode rightChild;
	/** A chain of AndNodes, one conjunct each. */
	ValueNode joinClause;
	Vector columns = new Vector();
	Vector referencedColumns;
	/** Null when the join has none. */
	Vector subqueries;
	/** True when the right child depends on the left, which fixes their order. */
	boolean dependent;
	JoinOrderNode joinOrder;
	private final QueryNode subtreeQuery = new QueryNode();

	/** tableProperties is not used by this optimizer. */
	public void init(Object leftNode, Object rightNode, Object joinClause, Object tableProperties,
			Object resultColumns, Object joinOrderStrategy) throws StandardException {
		leftChild = (PlanNode) leftNode;
		rightChild = (PlanNode) rightNode;
		this.joinClause = (ValueNode) joinClause;
		this.resultColumns = (Vector) resultColumns;
		joinOrder = (JoinOrderNode) joinOrderStrategy;
		// Every join built here starts as dependent, so optimize keeps the written order until
		// dependent is cleared.
		dependent = true;
	}

	/** Costs the join in its order, or in the cheaper one when the join order is free. */
	public PlanNode optimize(int outerRows, OptimizerContext oc, JoinOrderNode parent)
		throws StandardException {
		// Both children receive the join's own outerRows and its order node as their parent.
		CostEstimate l = leftChild.optimize(outerRows, oc, joinOrder).costEstimate;
		CostEstimate r = rightChild.optimize(outerRows, oc, joinOrder).costEstimate;
		// Nested-loop cost is the outer cost plus one inner run per outer row. Left 10 rows
		// costing 10 and right 100 rows costing 100 give 10 + 10 × 100 = 1010; swapped it would be
		// 100 + 100 × 10 = 1100, so the minimum stays 1010.
		double cost = l.getEstimatedCost() + l.rowCount() * r.getEstimatedCost();
		if (!dependent && joinOrder != null && joinOrder.optimize)
			cost = Math.min(cost, r.getEstimatedCost() + r.rowCount() * l.getEstimatedCost());
		// The row count is the product, 1000 in that example, and adjustRowCount may still change
		// it.
		double rows = l.rowCount() * r.rowCount();
		costEstimate = new CostEstimate(cost, rows, rows);
		adjustRowCount(costEstimate);
		return this;
	}

	/** Places each conjunct through pushOptPredicate, or else on this node. */
	public OptimizableJoin pushDownPredicate(ValueNode topPredicate, int numTables)
		throws StandardException {
		// Each AndNode contributes its left operand as one predicate; the walk ends at the first
		// right operand that is not an AndNode.
		for (ValueNode n = topPredicate; n instanceof AndNode; n = ((AndNode) n).getRightOperand()) {
			PredicateNode p = new PredicateNode(((AndNode) n).getLeftOperand());
			if (!pushOptPredicate(p))
				super.pushOptPredicate(p);
		}
		return this;
	}

	/** Drops this node's table map, as the reorder may change the subtree. */
	public void prepareForReorder() {
		resetTableMap();
	}

	public void setJoinOrder(JoinOrderNode joinOrder) {
		this.joinOrder = joinOrder;
	}

	public QueryNode getSubtreeQuery() {
		return subtreeQuery;
	}

	public void setReferencedTables(TableMap tm) {
		super.setReferencedTables(tm);
		// Calling getReferencedTables on each child also replaces that child's cached map with a
		// fresh one.
		tm.or(leftChild.getReferencedTables(0));
		tm.or(rightChild.getReferencedTables(0));
	}

	public void generate(GenerationContext context, CodeStack stack) throws StandardException {
		// The 4 counts the left child, the right child, dependent and the flag.
		generateWithArgs(context, stack, 4);
	}

	/** Pushes the left child, generateSelf's values, dependent and the null flag; emits the join. */
	protected void generateWithArgs(GenerationContext context, CodeStack stack, int args)
		throws StandardException {
		leftChild.getGenerator().generate(context, stack);
		generateSelf(context, stack);
		stack.push(dependent);
		pushNullFlag(context, stack);
		// The argument count is args plus getExtraArgCount, so a subclass whose generateSelf
		// pushes more than one value must report the surplus there.
		stack.call("join", args + getExtraArgCount());
	}

	/** Generates the right child; returns the number of values pushed. */
	protected int generateSelf(GenerationContext context, CodeStack stack) throws StandardException {
		rightChild.getGenerator().generate(context, stack);
		return 1;
	}

	/** The values generateSelf pushes beyond the count generateWithArgs is given. */
	protected int getExtraArgCount() {
		return 0;
	}

	/** Pushes a null in the flag's place. */
	protected void pushNullFlag(GenerationContext context, CodeStack stack) {
		stack.push(null);
	}

	/** Hook on the estimate optimize works out; a plain join keeps it. */
	protected void adjustRowCount(CostEstimate cost) {
	}

	public void setReferencedColumns(Vector referencedColumns) {
		this.referencedColumns = referencedColumns;
	}

	public void setColumns(Vector columns) {
		this.columns = columns;
	}

	PlanNode getLeftChild() {
		return leftChild;
	}

	PlanNode getRightChild() {
		return rightChild;
	}
}
