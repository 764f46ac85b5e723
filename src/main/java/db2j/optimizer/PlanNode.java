/*
 * Base for plan nodes. Each node links to an OptimizerContext that serves as factory, removal
 * helper and cost source, caches the set of tables its subtree uses, and keeps the predicates
 * pushed onto it. Subclasses implement optimize, which fills costEstimate, and generate.
 */
package db2j.optimizer;

import db2j.bytecode.CodeStack;
import db2j.codegen.GenerationContext;
import db2j.compile.CostEstimate;
import db2j.compile.PredicateNode;
import db2j.error.StandardException;
import db2j.util.TableMap;
import java.util.Vector;

/** A node of a query plan; it is its own generator. */
public abstract class PlanNode {
	/** Also the node factory, the removal helper and the optimizer cost. */
	OptimizerContext contextManager;
	Vector resultColumns;
	Vector predicates = new Vector();
	TableMap referencedTableMap;
	/**
	 * Stays -1 until setTableNumber is called; FromBaseTable indexes row counts with it.
	 */
	int tableNumber = -1;
	/** Set by optimize. */
	CostEstimate costEstimate;

	public abstract PlanNode optimize(int outerRows, OptimizerContext oc, JoinOrderNode parent)
		throws StandardException;

	public abstract void generate(GenerationContext context, CodeStack stack) throws StandardException;

	public PlanNode getGenerator() {
		return this;
	}

	public OptimizerContext getContextManager() {
		return contextManager;
	}

	public OptimizerContext getNodeFactory() {
		return contextManager;
	}

	public OptimizerContext getRemovalHelper() {
		return contextManager;
	}

	public OptimizerContext getOptimizerCost() {
		return contextManager;
	}

	public void setTableNumber(int tableNumber) {
		this.tableNumber = tableNumber;
	}

	public TableMap getReferencedTables(int numTables) {
		// Each call replaces the cached map with a new one; numTables is only the initial size.
		TableMap tm = new TableMap(numTables);
		setReferencedTables(tm);
		return tm;
	}

	/** Marks the tables of this subtree in tm, which becomes this node's map. */
	public void setReferencedTables(TableMap tm) {
		referencedTableMap = tm;
	}

	/** Drops the map; it is worked out again when next asked for. */
	public void resetTableMap() {
		referencedTableMap = null;
	}

	public TableMap getReferencedTableMap() {
		// Lazy: a dropped map is rebuilt, with size hint 0, on the first request.
		return referencedTableMap != null ? referencedTableMap : getReferencedTables(0);
	}

	/** Keeps the predicate on this node, known to the removal helper until it leaves. */
	public boolean pushOptPredicate(PredicateNode predicate) throws StandardException {
		predicates.addElement(predicate);
		// Also recorded on the context so removePredicate there can drop it; this needs a context,
		// as set by getNode.
		getRemovalHelper().predicates.addElement(predicate);
		return true;
	}

	/** Adds this node's predicates to the query. */
	public void pushPredicates(QueryNode query) {
		// Appends without clearing, so pulling up twice lists each predicate twice.
		query.predicates.addAll(predicates);
	}

	public void pullUpPredicates(QueryNode query) throws StandardException {
		pushPredicates(query);
	}
}
