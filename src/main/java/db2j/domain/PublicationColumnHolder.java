/*
 * Lets tables and views be handled alike through their getId string.
 */
package db2j.domain;

/** An object whose columns a publication can hold: a table or a view. */
public interface PublicationColumnHolder
{
	String getId();
}
