/*
 * Per-query holder that every plan node built by getNode points back to. It builds nodes, records
 * the predicates pushed onto them, and supplies row counts and the join-order switch to
 * optimization.
 */
package db2j.optimizer;

import db2j.compile.CostEstimate;
import db2j.error.StandardException;
import java.util.Vector;

/**
 * The optimizer's state for one query: context manager, node factory, removal helper and holder
 * of the optimizer's estimates.
 */
public class OptimizerContext {
	public static final int QUERY = 8, JOIN_ORDER = 37, JOIN = 139, REORDERABLE_JOIN = 140,
		FROM_BASE_TABLE = 141;
	/** Row counts of the base tables, by table number. */
	final double[] rowCounts;
	private final CostEstimate rowCountEstimate;
	private final boolean joinOrderOptimization;
	/** The predicates placed on the plan's nodes. */
	final Vector predicates = new Vector();

	public OptimizerContext(double[] rowCounts, CostEstimate rowCountEstimate,
			boolean joinOrderOptimization) {
		// The array is kept as passed, so later changes by the caller show up in costing.
		this.rowCounts = rowCounts;
		this.rowCountEstimate = rowCountEstimate;
		this.joinOrderOptimization = joinOrderOptimization;
	}

	/** Builds a node; the last argument is its context manager, the others go to its init. */
	public Object getNode(int type, Object... args) throws StandardException {
		PlanNode node;
		switch (type) {
		// QUERY and JOIN_ORDER return at once, so only plan nodes reach the context assignment
		// below.
		case QUERY:
			return new QueryNode();
		case JOIN_ORDER:
			JoinOrderNode order = new JoinOrderNode();
			order.init(args[0]);
			return order;
		case FROM_BASE_TABLE:
			FromBaseTable table = new FromBaseTable();
			table.init(args[0]);
			node = table;
			break;
		case JOIN:
		case REORDERABLE_JOIN:
			JoinNode join = type == JOIN ? new JoinNode() : new ReorderableJoinNode();
			// Fewer than six arguments throw an index error, and the context must follow these
			// six.
			join.init(args[0], args[1], args[2], args[3], args[4], args[5]);
			node = join;
			break;
		default:
			throw new StandardException("Unknown node type " + type);
		}
		// The last argument is cast, so anything else there throws ClassCastException.
		node.contextManager = (OptimizerContext) args[args.length - 1];
		return node;
	}

	public boolean doJoinOrderOptimization() {
		return joinOrderOptimization;
	}

	public void removePredicate(OptPredicate predicate) {
		// Removes only the first equal entry and leaves the node's own list untouched.
		predicates.removeElement(predicate);
	}

	/** The optimizer's estimate of a join's row count. */
	public CostEstimate getRowCountEstimate() {
		return rowCountEstimate;
	}
}
