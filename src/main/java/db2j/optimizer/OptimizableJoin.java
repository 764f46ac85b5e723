/*
 * Contract for plan nodes that hold predicates: read the table map, accept a pushed predicate, and
 * hand predicates up to a query.
 */
package db2j.optimizer;

import db2j.compile.PredicateNode;
import db2j.error.StandardException;
import db2j.util.TableMap;

/** A plan node that a join can push predicates into and pull them up from. */
public interface OptimizableJoin {
	TableMap getReferencedTableMap();

	boolean pushOptPredicate(PredicateNode predicate) throws StandardException;

	void pullUpPredicates(QueryNode subtree) throws StandardException;
}
