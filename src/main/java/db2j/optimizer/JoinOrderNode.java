/*
 * Holds one flag, set by init from a Boolean that must be non-null.
 */
package db2j.optimizer;

/** The join order of a join: whether the optimizer may choose the order of its children. */
public class JoinOrderNode {
	boolean optimize;

	public void init(Object optimize) {
		this.optimize = (Boolean) optimize;
	}
}
