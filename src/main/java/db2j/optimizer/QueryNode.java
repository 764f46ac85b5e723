/*
 * Plain holder whose predicate list PlanNode.pushPredicates appends to.
 */
package db2j.optimizer;

import java.util.Vector;

/** A query, holding the predicates pulled up into it. */
public class QueryNode {
	final Vector predicates = new Vector();
}
