/*
 * Records, once at construction, the map this node hands to collectTables and the pushable flag
 * that call returns.
 */
package db2j.compile;

import db2j.optimizer.OptPredicate;
import db2j.optimizer.ValueNode;
import db2j.util.TableMap;

/** A predicate over one expression; pushable when the expression's tables can be collected. */
public class PredicateNode implements OptPredicate {
	private final TableMap referencedMap = new TableMap(0);
	private final boolean pushable;

	public PredicateNode(ValueNode expression) {
		pushable = expression.collectTables(referencedMap, true);
	}

	public TableMap getReferencedMap() {
		return referencedMap;
	}

	public boolean isPushable() {
		return pushable;
	}
}
