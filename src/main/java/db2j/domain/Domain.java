/*
 * Provides the tree node that every model object shares. It carries a name, parent and children,
 * identity and schema fields, a saved flag, a lazily made GUI object, listeners and publication
 * marks. getDatabase and getSystem walk up the parent chain until some class answers. getIndex and
 * addChildrenSaveStrings go through getDomains, so a group returning another list is indexed and
 * scripted from that list.
 */
package db2j.domain;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

/** Base of every object of the database model: a named node of the browser tree. */
public class Domain
{
	/** Orders the engine's column type names. */
	public static final Comparator columnTypeComparator = String.CASE_INSENSITIVE_ORDER;

	/** Told when domains are added to, removed from or changed in the domain it listens to. */
	public interface DomainListener
	{
		/** kind is "new", "removed" or "changed"; indices are given for removals only. */
		void domainsChanged(String kind, int[] indices, Domain[] domains);
	}

	protected String name;
	protected Domain parent;
	protected Vector children;
	/**
	 * These are bit flags: isLoaded tests for any bit of its argument, and initialize clears them
	 * all.
	 */
	protected int loadedFlags;
	/** New objects get an id of their own; objects read from the catalog take its id. */
	protected String id = java.util.UUID.randomUUID().toString();
	/** New objects are in the default schema APP until one is given. */
	protected String schemaName = "APP";
	protected String schemaId;
	/** The text that defines the object: a view's query, a trigger's text, a column's type. */
	protected String definition;
	protected boolean saved;
	protected Object gui;
	protected Vector listeners = new Vector();
	/**
	 * Lists the publications this domain is marked in, with at most one entry per publication.
	 */
	protected Vector publishedIn = new Vector();

	public Domain()
	{
		initChildren();
	}

	public Domain(String name)
	{
		this();
		this.name = name;
	}

	public void initChildren()
	{
		children = new Vector();
	}

	public boolean isLoaded(int flag)
	{
		return (loadedFlags & flag) != 0;
	}

	public Vector getDomains()
	{
		return children;
	}

	public Vector getChildren()
	{
		return children;
	}

	public int getIndex(Domain domain)
	{
		// Searches getDomains, so a group whose getDomains returns a database list is searched in
		// that list.
		return getDomains().indexOf(domain);
	}

	/** Position of the domain among its parent's domains, -1 when absent. */
	public static int getDomainIndex(Domain domain)
	{
		return domain.parent == null ? -1 : domain.parent.getIndex(domain);
	}

	public Domain[] sortItemsById(Vector items)
	{
		// Sorts a copy by string id and leaves the vector's order alone. Every element must be a
		// Domain, and a null id makes the comparator throw NullPointerException.
		Domain[] sorted = (Domain[]) items.toArray(new Domain[0]);
		Arrays.sort(sorted, Comparator.comparing(Domain::getId));
		return sorted;
	}

	public void setParent(Domain parent)
	{
		this.parent = parent;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public Schema getSchema()
	{
		// Needs a database above this domain, or else getDatabase returns null and this call
		// throws NullPointerException.
		return getDatabase().getSchemaForName(schemaName);
	}

	public String getSchemaName()
	{
		return schemaName;
	}

	public void setSchemaName(String schemaName)
	{
		this.schemaName = schemaName;
	}

	public void setSchemaId(String schemaId)
	{
		this.schemaId = schemaId;
	}

	public String getDefinition()
	{
		return definition;
	}

	public void setDefinition(String definition)
	{
		this.definition = definition;
	}

	public Database getDatabase()
	{
		// A chain in which no domain answers for itself ends in null.
		return parent == null ? null : parent.getDatabase();
	}

	/** The database server above this domain. */
	public DatabaseServer getSystem()
	{
		return parent == null ? null : parent.getSystem();
	}

	/** Objects read from the catalog are saved, new ones are not. */
	public boolean isSaved()
	{
		return saved;
	}

	public void setStatusSaved()
	{
		saved = true;
	}

	public void initialize()
	{
		loadedFlags = 0;
	}

	public String getCreateString()
	{
		return "";
	}

	/** The name with its schema, as create strings write it. */
	protected String getQualifiedName()
	{
		// For example APP.ORDERS. Columns read from the catalog have a null schema name, so they
		// give only their own name.
		return schemaName == null ? name : schemaName + "." + name;
	}

	public String toString()
	{
		return name;
	}

	public void addDomainListener(DomainListener listener)
	{
		listeners.addElement(listener);
	}

	private void fire(String kind, int[] indices, Domain[] domains)
	{
		for (Enumeration en = listeners.elements(); en.hasMoreElements(); )
			((DomainListener)en.nextElement()).domainsChanged(kind, indices, domains);
	}

	public void fireNewDomain(Domain domain)
	{
		fire("new", null, new Domain[] {domain});
	}

	public void fireDomainsRemoved(int[] indices, Domain[] domains)
	{
		fire("removed", indices, domains);
	}

	public void fireDomainStructureChanged(Domain domain)
	{
		fire("changed", null, new Domain[] {domain});
	}

	/** The domain's view in the browser, created on first use. */
	public Object getGUI()
	{
		// createGUI here gives null, so for a base domain gui stays null and createGUI runs on
		// every call.
		if (gui == null)
			gui = createGUI();
		return gui;
	}

	protected Object createGUI()
	{
		return null;
	}

	public void detachFromGUI()
	{
		gui = null;
	}

	public void detachAllFromGUI(Enumeration domains)
	{
		while (domains.hasMoreElements())
			((Domain)domains.nextElement()).detachFromGUI();
	}

	public void setPublishState(boolean isPublished, Publication publication, PublishState state)
	{
		// Removing first means a repeated publish adds no second entry, and an unpublish clears
		// the entry.
		publishedIn.removeElement(publication);
		if (isPublished)
			publishedIn.addElement(publication);
	}

	public boolean isPublished(Publication publication)
	{
		return publishedIn.contains(publication);
	}

	/** Adds the create strings of the domains below this one, group by group. */
	public void addChildrenSaveStrings(Vector strings)
	{
		for (Enumeration en = getDomains().elements(); en.hasMoreElements(); ) {
			Domain domain = (Domain)en.nextElement();
			// Groups are descended into and add no string of their own, while any other domain
			// adds its own create string but none for its children.
			if (domain instanceof DomainGroup)
				domain.addChildrenSaveStrings(strings);
			else
				strings.addElement(domain.getCreateString());
		}
	}
}
