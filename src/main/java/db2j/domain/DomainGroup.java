/*
 * Shows a database list as a folder under the database and applies publish marks across the whole
 * group.
 */
package db2j.domain;

import java.util.Enumeration;
import java.util.Vector;

/** A folder of the browser tree: its domains are one of the database's lists. */
public class DomainGroup extends Domain
{
	public DomainGroup(String name, Database db)
	{
		super(name);
		parent = db;
	}

	/** Marks the group and every domain in it. */
	public void setPublishState(boolean isPublished, Publication publication, PublishState state)
	{
		super.setPublishState(isPublished, publication, state);
		// Every member gets the same call, so a nested group passes it further down through this
		// override.
		for (Enumeration en = getDomains().elements(); en.hasMoreElements(); )
			((Domain)en.nextElement()).setPublishState(isPublished, publication, state);
	}

	/** True when the group holds domains and every one of them is published. */
	public boolean isFullyPublished(Publication publication)
	{
		Vector domains = getDomains();
		for (Enumeration en = domains.elements(); en.hasMoreElements(); )
			if (!((Domain)en.nextElement()).isPublished(publication))
				return false;
		// For example, two published members give true, while one unpublished member returns false
		// at once and an empty group gives false.
		return domains.size() > 0;
	}

	/** True when some domain of the group is published. */
	public boolean isPartiallyPublished(Publication publication)
	{
		for (Enumeration en = getDomains().elements(); en.hasMoreElements(); )
			if (((Domain)en.nextElement()).isPublished(publication))
				return true;
		return false;
	}
}
