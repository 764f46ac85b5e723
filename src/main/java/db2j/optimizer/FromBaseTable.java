/*
 * Leaf plan node whose table number picks its row count during costing and is pushed as the
 * argument of the table call.
 */
package db2j.optimizer;

import db2j.bytecode.CodeStack;
import db2j.codegen.GenerationContext;
import db2j.compile.CostEstimate;
import db2j.util.TableMap;

/** A base table, known by its table number. */
public class FromBaseTable extends PlanNode implements OptimizableJoin {
	public void init(Object tableNumber) {
		setTableNumber((Integer) tableNumber);
	}

	public void setReferencedTables(TableMap tm) {
		super.setReferencedTables(tm);
		tm.set(tableNumber);
	}

	/** One scan for each outer row, costing one per row read. */
	public PlanNode optimize(int outerRows, OptimizerContext oc, JoinOrderNode parent) {
		// 3 outer rows over a 100-row table cost 300 with 100 rows; the default table number of -1
		// fails here.
		double rows = oc.rowCounts[tableNumber];
		costEstimate = new CostEstimate(outerRows * rows, rows, rows);
		return this;
	}

	public void generate(GenerationContext context, CodeStack stack) {
		stack.push(tableNumber);
		stack.call("table", 1);
	}
}
