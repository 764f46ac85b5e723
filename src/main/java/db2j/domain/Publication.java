/*
 * Named domain that adds nothing to Domain; PublicationsFolder lists these.
 */
package db2j.domain;

/** A publication: the objects that a source database hands on to its targets. */
public class Publication extends Domain
{
	public Publication(String name)
	{
		super(name);
	}
}
