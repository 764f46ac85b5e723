/*
 * Predicate contract with a single pushability test; removePredicate accepts any implementor.
 */
package db2j.optimizer;

/** A predicate as the optimizer sees it. */
public interface OptPredicate {
	boolean isPushable();
}
