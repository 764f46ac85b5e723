/*
 * Models one database as a node in a tree of domain objects and loads its catalog lazily through a
 * DomainConnection: schemas, tables, views, triggers, aliases, jar files, stored statements,
 * publications and properties. Each list lives in a field that stays null until first requested,
 * so connect() or setDomainConnection must run before any getter that loads. isLoaded reports
 * which lists are filled, and initialize() empties them for a later reload. The createNew* methods
 * pick a name not yet used in the loaded list, build the item and pass it to an add* method, which
 * appends it and notifies listeners; remove* methods do the reverse. update() opens a second
 * Database on the same source and reconciles the loaded lists against it, and getCreateString
 * joins DDL for the whole catalog in dependency order.
 */
package db2j.domain;

import com.ibm.db2j.tools.i18n.AppUI;
import com.ibm.db2j.types.UUID;
import com.objectspace.jgl.adapters.VectorArray;
import com.objectspace.jgl.algorithms.Sorting;

import db2j.connection.DefaultDomainConnection;
import db2j.connection.DomainConnection;
import db2j.config.ConnectionConfig;
import db2j.config.ConnectionSource;

import java.util.Enumeration;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;

public class Database extends Domain implements DomainContainer
{
    private static final String copyrightNotice = 
	"(c) Copyright Example Corp. 2001. All Rights Reserved.";
	
	/**
	 * Localized label read from AppUI once, when the class is initialized.
	 */
	public static String STR_DATABASE	= AppUI.getTextMessage("CV_Data_110");
	/**
	 * Item-type codes for getUniqueItemName. They are a separate numbering from the load flags
	 * below and overlap them numerically (TABLE and KEYS are both 1), so the two sets must not be
	 * mixed.
	 */
	public static int TABLE	= 1;
	public static int PUB	= 2;
	public static int JARFILE	= 3;
	public static int STMT	= 4;
	public static int VIEW	= 5;
	public static int TRIGGER	= 6;
	public static int SCHEMA	= 7;
	
	/**
	* Flags passed to isLoaded.
	*/
	public final static int CHECKS	= 4;
	/**
	 * Every flag is a distinct power of two, so several can be OR-ed into loadedFlags at once
	 * without colliding.
	 */
	public final static int KEYS	= 1;
	public final static int INDEXES	= 2;
	public final static int COLUMNS	= 8;
	
	public final static int SCHEMAS	= 16;
	public final static int TABLES	= 32;
	public final static int PUBS	= 64;
	public final static int VIEWS	= 128;
	public final static int TRIGGERS	= 256;
	public final static int JARS	= 512;
	public final static int STMTS	= 1024;
	public final static int PROPS	= 2048;
	public final static int ALIASES	= 4096;
	
	public static final boolean isDB2	= true;
	
	/**
	 * Set by the constructor from the source passed in, and replaced by initConnectionSource;
	 * update() hands it to the refreshed copy.
	 */
	public ConnectionSource	connSource;
	public String	connectionURL;
	
	/**
	 * Each of these cached lists is null until its getter first loads it; isLoaded and
	 * detachFromGUI test for null to tell whether the list has been loaded.
	 */
	protected Vector  schemas;
	protected Vector	tables;
	protected Vector	publications;
	protected Vector	views;
	protected Vector	triggers;
	protected Vector  jarFiles;
	protected Vector  storedStatements;
	protected Vector  databaseProperties;
	/**
	 * Cache for getTablesSortedById. Every method here that changes the tables list sets it back
	 * to null.
	 */
	protected Domain[] tablesSortedById;
	protected Vector	extraItems;
	protected Vector	aliases;
	
	/**
	 * The folders are built by initChildren and become the parents of new items in createNew* and
	 * add*.
	 */
	protected TablesFolder			tablesGroup;
	protected ViewsFolder			viewsGroup;
	protected AliasesFolder			aliasesGroup;
	protected JarFilesFolder		jarFilesGroup;
	protected StoredStatementsFolder	storedStatementsGroup;
	protected TriggersFolder		triggersGroup;
	protected PublicationsFolder		publicationsGroup;
	protected DomainConnection  domainConnection;

	protected boolean showSystemTables = false;
	protected boolean showSystemStoredStatements = false;
	protected boolean showLocalizedDataRepresentation = false;
	protected boolean showSchemas = false;

	public HistoryManager historyManager = new HistoryManager();

	/**
	 * Set to true the first time isSourceDatabase runs; initialize() does not reset it, so the
	 * cached answer outlasts a reload of the lists.
	 */
	public boolean cachedIsSource	= false;
	public boolean isSource;
	public boolean cachedIsTarget	= false;
	public boolean isTarget;
	public boolean isShutdown	= false;
	protected Properties  properties;
	private boolean encrypted = false;	
	private String password	= "";
	/**
	 * Filled lazily by getColumnTypes; null or empty makes the next call query the connection
	 * again.
	 */
	protected VectorArray columnTypes = null;


	/**
	 * For the list flags the answer comes from whether the cached vector is non-null, not from
	 * loadedFlags, so setting a list back to null counts as unloaded. KEYS, INDEXES, CHECKS,
	 * COLUMNS and ALIASES go to the base class and depend on the bits that the load methods here
	 * OR into loadedFlags.
	 */
	public boolean isLoaded(int flag)
	{
		switch (flag) {
		case Database.SCHEMAS: return schemas != null;
		case Database.TABLES: return tables != null;
		case Database.PUBS: return publications != null;
		case Database.VIEWS: return views != null;
		case Database.TRIGGERS: return triggers != null;
		case Database.JARS: return jarFiles != null;
		case Database.STMTS: return storedStatements != null;
		case Database.PROPS: return databaseProperties != null;
		default: return super.isLoaded(flag);
		}
	}
	
	/**
	 * Asks the current source for a source bound to this database's name and copies the old
	 * attributes across. The URL is then rebuilt from the new source's prefix, the name and those
	 * attributes, so connSource must be non-null before this call.
	 */
	public void initConnectionSource()
	{
		 ConnectionSource connSourceNew = connSource.getConnectionSource(name);
		 connSourceNew.setAttributes( connSource.getAttributes());
		 connSource	= connSourceNew;
		 connectionURL	=connSource.getURLPrefix() + name + connSource.getAttributes();
	}
		
	protected DatabaseGUI createGUI() 
	{
		return DatabaseGUI.initDatabaseDomainGUI(this);
	}

	/**
	 * Seven folders are created but only six go into children; the publications folder is
	 * reachable only through getPublicationsGroup. Vector(7, 1) starts with room for seven and
	 * grows one slot at a time.
	 */
	public void initChildren()
	{
		super.initChildren();
		tablesGroup				= new TablesFolder(this);
		viewsGroup				= new ViewsFolder(this);
		aliasesGroup			= new AliasesFolder(this);
		jarFilesGroup			= new JarFilesFolder(this);
		storedStatementsGroup	= new StoredStatementsFolder(this);
		triggersGroup			= new TriggersFolder(this);
		publicationsGroup		= new PublicationsFolder(this);

		children = new Vector(7, 1);
		children.addElement(tablesGroup);
		children.addElement(viewsGroup);
		children.addElement(storedStatementsGroup);
		children.addElement(triggersGroup);
		children.addElement(jarFilesGroup);
		children.addElement(aliasesGroup);
	}

	/**
	 * Returns the vector of Domains or schemas depending if
	 * DB is set up to show schemas.
	 */
	public Vector getDomains()
	{
		if(isShowingSchemas())
			return getSchemas();			
		else
			return super.getDomains(); 
	}

	/**
	 * The parent is cast to DatabaseServer, so this needs a DatabaseServer parent such as the one
	 * set by the three-argument constructor.
	 */
	public void removeFromParent()
	{
		((DatabaseServer)parent).removeDatabase(this);
	}

	public void addToParent()
	{
		((DatabaseServer)parent).addDatabase(this);
	}

	/**
	 * Only lists that have been loaded are walked; a null list has no items attached to the GUI.
	 */
	public void detachFromGUI()
	{
		super.detachFromGUI();

		if (schemas != null)
			detachAllFromGUI(schemas.elements());
			
		if (tables != null)
			detachAllFromGUI(tables.elements());

		if (publications != null)
			detachAllFromGUI(publications.elements());

		if (views != null)
			detachAllFromGUI(views.elements());

		if (triggers != null)
			detachAllFromGUI(triggers.elements());

		if (jarFiles != null)
			detachAllFromGUI(jarFiles.elements());

		if (storedStatements != null)
			detachAllFromGUI(storedStatements.elements());

		if (databaseProperties != null)
			detachAllFromGUI(databaseProperties.elements());
	}

	/**
	 * Returns the loaded tables, not the folders kept in children, and may return null if tables
	 * are not loaded yet.
	 */
	public Vector getChildren()
	{
		return tables;
	}

	public boolean getShowSystemTables()
	{
		return showSystemTables;
	}

	/**
	 * Changing the flag drops the cached tables and the sorted array so the next getTables reloads
	 * with the new filter; that reload also replaces views. Passing the current value keeps the
	 * cache.
	 */
	public void setShowSystemTables(boolean b)
	{
		if (b != showSystemTables) {
			tables = null;
			tablesSortedById = null;
		}
		showSystemTables = b;
	}

	public boolean getShowLocalizedDataRepresentation()
	{
		return showLocalizedDataRepresentation;
	}

	/**
	 * Besides storing the flag, this switches localization in AppUI itself, which affects
	 * everything that formats through AppUI, not only this database.
	 */
	public void setShowLocalizedDataRepresentation(boolean b)
	{
		showLocalizedDataRepresentation = b;
		AppUI.enableLocalization(b);
	}

	public boolean getShowSystemStoredStatements()
	{
		return showSystemStoredStatements;
	}

	public void setShowSystemStoredStatements(boolean b)
	{
		if (b != showSystemStoredStatements) {
			storedStatements = null;
		}
		showSystemStoredStatements = b;
	}

	/**
	 * Each loadAll* method asks the connection to load one kind of detail for every table and then
	 * ORs its bit into loadedFlags, so isLoaded reports it from then on.
	 */
	public void loadAllKeys()
	{
		getDomainConnection().loadAllKeys();
		loadedFlags |= KEYS;
	}
	
	public void loadAllChecks()
	{
		getDomainConnection().loadAllChecks();
		loadedFlags |= CHECKS;
	}

	public void loadAllIndexes()
	{
		getDomainConnection().loadAllIndexes();
		loadedFlags |= INDEXES;
	}

	public void loadAllColumns()
	{
		getDomainConnection().loadAllColumns();
		loadedFlags |= COLUMNS;
	}

	/**
	 * Loads only the kinds not yet marked, in the order columns, indexes, checks, keys; a second
	 * call with all four bits set makes no connection calls.
	 */
	public void loadAllTableDetails()
	{
		if (!isLoaded(Database.COLUMNS))
			loadAllColumns();
		if (!isLoaded(Database.INDEXES))
			loadAllIndexes();
		if (!isLoaded(Database.CHECKS))
			loadAllChecks();
		if (!isLoaded(Database.KEYS))
			loadAllKeys();
	}

	/**
	 * Returns array of tables sorted by id
	 *
	 * @return the array of tables sorted by id
	 */
	public Domain[] getTablesSortedById()
	{
		// Sorted once and cached. Adding or removing a table, reloading the tables and initialize
		// drop the cache.
		if (tablesSortedById == null)
			tablesSortedById = sortItemsById(getTables());
		// The same array instance is returned until the cache is dropped.
		return tablesSortedById;
	}

	/**
	 * Linear scan returning the first table whose name and schema name both match; tables with a
	 * null name are skipped. Returns null when none match, and loads the tables first if needed.
	 */
	public Table getTable(String name, String schema)
	{
		for (Enumeration en = getTables().elements(); en.hasMoreElements(); ) {
			Table t = (Table)en.nextElement();
			if (t.getName() == null)
				continue;
			if (t.getName().equals( name )
				&& t.getSchema().getName().equals( schema ))
				return t;
		}
		return null;
	}

	/**
	 * Matches on name alone, so when two schemas hold a table with the same name the first one in
	 * list order is returned.
	 */
	public Table getTable(String name)
	{
		for (Enumeration en = getTables().elements(); en.hasMoreElements(); ) {
			Table t = (Table)en.nextElement();
			if (t.getName().equals( name ))
				return t;
		}
		return null;
	}

	public View getView(String name, String schema)
	{
		for (Enumeration en = getViews().elements(); en.hasMoreElements(); ) {
			View v = (View)en.nextElement();
			if (v.getName().equals( name )
				&& v.getSchema().getName().equals(schema))
				return v;
		}
		return null;
	}

	public Trigger getTrigger(String name, String schema)
	{
		for (Enumeration en = getTriggers().elements(); en.hasMoreElements(); ) {
			Trigger t = (Trigger)en.nextElement();
			if (t.getName().equals( name )
				&& t.getSchema().getName().equals( schema ))
				return t;
		}
		return null;
	}

	public StoredStatement getStoredStatement(String name, String schema)
	{
		for (Enumeration en = getStoredStatements().elements(); en.hasMoreElements(); ) {
			StoredStatement s = (StoredStatement)en.nextElement();
			if (s.getName().equals( name )
				&& s.getSchema().getName().equals( schema ))
				return s;
		}
		return null;
	}

	public Alias getAlias(String name, String schema)
	{
		for (Enumeration en = getAliases().elements(); en.hasMoreElements(); ) {
			Alias s = (Alias)en.nextElement();
			if (s.getName().equals( name )
				&& s.getSchema().getName().equals( schema ))
				return s;
		}
		return null;
	}

	/**
	 * Objects.equals treats two nulls as equal, so a null name finds a publication whose name is
	 * null instead of throwing.
	 */
	public Publication getPublication(String name)
	{
		for (Enumeration en = getPublications().elements(); en.hasMoreElements(); ) {
			Publication p = (Publication)en.nextElement();
			if (Objects.equals(p.getName(), name))
				return p;
		}
		return null;
	}

	/**
	 * The *ForId lookups scan the list in order and return the first item whose id equals the
	 * argument, or null. Each one loads its list first through the lazy getter.
	 */
	public Table getTableForId(String id)
	{
		for (Enumeration en = getTables().elements(); en.hasMoreElements(); ) {
			Table t = (Table)en.nextElement();
			if (t.getId().equals( id ))
				return t;
		}
		return null;
	}

	public View getViewForId(String id)
	{
		for (Enumeration en = getViews().elements(); en.hasMoreElements(); ) {
			View v = (View)en.nextElement();
			if (v.getId().equals( id ))
				return v;
		}
		return null;
	}

	public JarFile getJarFileForId(String id)
	{
		for (Enumeration en = getJarFiles().elements(); en.hasMoreElements(); ) {
			JarFile jar = (JarFile)en.nextElement();
			if (jar.getId().equals( id ))
				return jar;
		}
		return null;
	}

	public StoredStatement getStoredStatementForId(String id)
	{
		for (Enumeration en = getStoredStatements().elements(); en.hasMoreElements(); ) {
			StoredStatement stmt = (StoredStatement)en.nextElement();
			if (stmt.getId().equals( id ))
				return stmt;
		}
		return null;
	}

	public Trigger getTriggerForId(String id)
	{
		for (Enumeration en = getTriggers().elements(); en.hasMoreElements(); ) {
			Trigger t = (Trigger)en.nextElement();
			if (t.getId().equals( id ))
				return t;
		}
		return null;
	}

	public JarFile getJarFile(String name)
	{
		for (Enumeration en = getJarFiles().elements(); en.hasMoreElements(); ) {
			JarFile j = (JarFile)en.nextElement();
			if (j.getName().equals( name ))
				return j;
		}
		return null;
	}

	public String getViewDefinition(View view)
	{
		return getDomainConnection().getViewDefinition(view);
	}

	public Alias getAliasForId(String id)
	{
		for (Enumeration en = getAliases().elements(); en.hasMoreElements(); ) {
			Alias a = (Alias)en.nextElement();
			if (a.getId().equals( id ))
				return a;
		}
		return null;
	}

	/**
	 * Drops every cached list and clears all load bits, so each getter reloads from the connection
	 * on its next call. columnTypes, the cached source/target answers and the display flags are
	 * left unchanged.
	 */
	public void	initialize()
	{
		schemas					= null;
		tables					= null;
		tablesSortedById		= null;
		views					= null;
		publications			= null;
		aliases					= null;
		jarFiles				= null;
		storedStatements		= null;
		databaseProperties		= null;
		triggers				= null;
		loadedFlags				= 0;
	}

	/** Returns vector of schemas */
	public Vector getSchemas(){
		if (schemas == null) 
			schemas = domainConnection.getSchemas();
		return schemas;
	}

	/* 
		Sets the current vector of schemas
		@param	vector of Schemas
	*/
	public void setSchemas(Vector schemas){
		// Replaces the cached list directly; no listeners are notified and no parents are set.
		this.schemas = schemas;
	}

	/**
	 * Return vector of columns for the slected db.
	 */
	public Vector getColumns(Column column)
	{
		 return domainConnection.getColumns(column);
	}

	/**
	 * Unlike getTables this does not load anything, so the tables must already be loaded.
	 */
	public int	childrenCount() {
		return tables.size();
	}

	/**
	 * Returns default name for schema
	 */
	public static String getSchemaNewName() {
		if(ConnectionConfig.getDDLCaseInsensitivity()) 
			return AppUI.getTextMessage("CV_NewSch");
		else
			return AppUI.getTextMessage("CV_NewSch1");
	}

	/**
	 * Returns default name for table
	 */
	public static String getTableNewName() {
		if(ConnectionConfig.getDDLCaseInsensitivity()) 
			return AppUI.getTextMessage("CV_NewTabl");
		else
			return AppUI.getTextMessage("CV_NewTabl1");
	}
	/**
	 * Returns default name for view
	 */
	public static String getViewNewName() {
		if(ConnectionConfig.getDDLCaseInsensitivity()) 
			return AppUI.getTextMessage("CV_NewView");
		else
			return AppUI.getTextMessage("CV_NewView1");
	}

	/**
	 * Returns default name for trigger
	 */
	public static String getTriggerNewName() {
		if(ConnectionConfig.getDDLCaseInsensitivity()) 
			return AppUI.getTextMessage("CV_NewTrigg");
		else
			return AppUI.getTextMessage("CV_NewTrigg_1121");
	}

	/**
	 * Returns default name for jarFile
	 */
	public static String getJarFileNewName() {
		if(ConnectionConfig.getDDLCaseInsensitivity()) 
			return AppUI.getTextMessage("CV_JarFile");
		else
			return AppUI.getTextMessage("CV_JarFile1");
	}

	/**
	 * Returns default name for stored statement
	 */
	public static String getStoredStatementNewName() {
		if(ConnectionConfig.getDDLCaseInsensitivity()) 
			return AppUI.getTextMessage("CV_StorStat");
		else
			return AppUI.getTextMessage("CV_StorStat1");
	}

	/**
	 * Returns default name for publication
	 */
	public static String getPublicationNewName() {
		if(ConnectionConfig.getDDLCaseInsensitivity()) 
			return AppUI.getTextMessage("CV_NewPubl");
		else
			return AppUI.getTextMessage("CV_NewPubl1");
	}

	/**
	 * Returns default name for alias
	 */
	public static String getAliasNewName() {
		if(ConnectionConfig.getDDLCaseInsensitivity()) 
			return AppUI.getTextMessage("CV_NewAlia1");
		else
			return AppUI.getTextMessage("CV_NewAlia");
	}

	/**
	 * Tries name1, name2, ... until no index, key or check of any table (chosen by key) has that
	 * toString(). With base X and keys X1 and X2 present, X1 and X2 clash and X3 is returned. Only
	 * keys are loaded first; the inner loops stop as soon as one clash is seen, and the outer loop
	 * then moves to the next number.
	 */
	public String getUniqueSubItemName(String name, int key)
	{
		int num_int = 0;
		String new_name = "";
		boolean unique = false;

		Object item = null;
		if (!isLoaded(Database.KEYS))
			loadAllKeys();
		while (unique == false) {
			unique = true;
			num_int++;
			new_name = name + num_int;
			item = null;
			for (Enumeration en = getTables().elements(); en.hasMoreElements() && unique != false;) {
				Enumeration e = null;
				// key: 1 = indexes, 2 = keys, 3 = checks
				if (key ==  1) {
					e = ((Table)en.nextElement()).getIndexes().elements();
				}
				else if (key ==  2) {
					e = ((Table)en.nextElement()).getKeys().elements();
				}
				else if (key ==  3) {
					e = ((Table)en.nextElement()).getChecks().elements();
				}
				//Check is some item equals new_name
				for (; e.hasMoreElements() && unique != false;) {
					item = e.nextElement();
					if (item.toString().equals(new_name))
						unique = false;
				}
			}
		}
		return new_name;
	}

	/**
	 * Any exception is printed and swallowed, so callers cannot tell success from failure;
	 * executeQuery_noCatch is the variant that passes it on.
	 */
	public void	executeQuery(String query) {
		try {
			domainConnection.getContainer(query);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public Object  executeForObject(String query)
	{
		return domainConnection.executeForObject(query);
	}

	/**
	 * Create new schema with unique name for current db.
	 * @return new schema.
	 */
	public Schema createNewSchema() {

		String name = getSchemaNewName();
		name = getUniqueItemName(name, SCHEMA);

		Schema schema = new Schema(name, this);
		addSchema(schema);

		return schema;
	}

	/**
	 * Create new table with unique name for current db.
	 * @return new table.
	 */
	public Table createNewTable(Schema newTablesSchema) {

		String name = getTableNewName();
		name = getUniqueItemName(name, TABLE);

		Table table = new Table(name);
		table.setParent(getTablesGroup());
		table.addColumn(table.getNewColumn());

		//set new schema
		if (newTablesSchema != null) {
			table.setSchemaName(newTablesSchema.getName());
			table.setSchemaId(newTablesSchema.getId());
		}

		addTable(table);
			
		return table;
	}

	/**
	 * Create new trigger with unique name for current db.
	 * @return new trigger.
	 */
	public Trigger createNewTrigger(Schema newTriggersSchema) {

		String name = getTriggerNewName();
		name = getUniqueItemName(name, TRIGGER);

		Trigger trigger = new Trigger(name);
		trigger.setParent(getTriggersGroup());

		//set new schema
		if (newTriggersSchema != null)
		{
			trigger.setSchemaName(newTriggersSchema.getName());
			trigger.setSchemaId(newTriggersSchema.getId());
		}

		addTrigger(trigger);
		return trigger;
	}

	/**
	 * Create new view with unique name for current db.
	 * @return new view.
	 */
	public View createNewView(Schema newViewsSchema) 
	{
		String name = getViewNewName();
		name = getUniqueItemName(name, VIEW);

		View view = new View(name);
		view.setParent(getViewsGroup());

		//set new schema
		if (newViewsSchema != null)
		{
			view.setSchemaName(newViewsSchema.getName());
			view.setSchemaId(newViewsSchema.getId());
		}
		addView(view);
		return view;
	}

	/**
	 * Create new jarFile with unique name for current db.
	 * @return new jarFile.
	 */
	public JarFile createNewJarFile(Schema newJarFilesSchema) {

		String name = getJarFileNewName();
		name = getUniqueItemName(name, JARFILE);

		// The jar file is built with the fixed arguments "." and "APP" before a schema is applied;
		// a non-null schema argument then overrides the schema name and id.
		JarFile jarFile = new JarFile(name, ".", "APP");
		jarFile.setParent(getJarFilesGroup());

		//set new schema
		if (newJarFilesSchema != null)
		{
			jarFile.setSchemaName(newJarFilesSchema.getName());
			jarFile.setSchemaId(newJarFilesSchema.getId());
		}

		addJarFile(jarFile);

		return jarFile;
	}

	/**
	 * Create new stored statement with unique name for current db.
	 * @return new stored statement.
	 */
	public StoredStatement createNewStoredStatement(Schema newStoredStatementsSchema) {

		String name = getStoredStatementNewName();
		name = getUniqueItemName(name, STMT);

		StoredStatement storedStatement = new StoredStatement(name);
		storedStatement.setParent(getStoredStatementsGroup());

		if (newStoredStatementsSchema != null)
		{
			storedStatement.setSchemaName(newStoredStatementsSchema.getName());
			storedStatement.setSchemaId(newStoredStatementsSchema.getId());
		}

		addStoredStatement(storedStatement);

		return storedStatement;
	}

	/**
	 * Create new publication with unique name for current db.
	 * @return new publication.
	 */
	public Publication createNewPublication(Schema newPublicationsSchema) {

		String name = getPublicationNewName();
		name = getUniqueItemName(name, PUB);

		Publication publication = new Publication(name);
		publication.setParent(getPublicationsGroup());

		if (newPublicationsSchema != null)
		{
			publication.setSchemaName(newPublicationsSchema.getName());
			publication.setSchemaId(newPublicationsSchema.getId());
		}

		addPublication(publication);
		return publication;
	}

	/**
	 * Create new unique name for current db.
	 * If varible type = TABLE search in tables names,
	 * if type = PUB search in pubs names.
	 * @return new unique name.
	 */
	public String getUniqueItemName(String name, int type)
	{
		int num_int = 0;
		String new_name = "";
		boolean unique = false;
		Object item = null;
		while (unique == false) {
			unique = true;
			num_int++;
			new_name = name + num_int;
			item = null;
			Enumeration e;
			if (type == TABLE) {
				e = getTables().elements();
			}
			else if (type == PUB) {
				e = getPublications().elements();
			}
			else if (type == JARFILE) {
				e = getJarFiles().elements();
			}
			else if (type == STMT) {
				e = getStoredStatements().elements();
			}
			else if (type == VIEW) {
				e = getViews().elements();
			}
			else if (type == TRIGGER) {
				e = getTriggers().elements();
			}
			else if (type == SCHEMA) {
				e = getSchemas().elements();
			}
			else {
				throw new RuntimeException("Unknown item type in getUniqueItemName() in Database.java");
			}
			//Check is some item equals new_name
			while (e.hasMoreElements() && unique != false) {
				item = e.nextElement();
				if (((Domain)item).getName().equalsIgnoreCase(new_name))
					unique = false;
			}
		}
		return new_name;
	}

	/**
	 * Create new alias with unique name for current db.
	 * @return new alias.
	 */
	public Alias createNewAlias(int type, Schema newAliasesSchema)
	{
		int num_int		= 0;
		String new_name	= "";
		boolean unique	= false;
		Object item		= null;
		while (unique == false) {
			unique = true;
			num_int++;
			new_name = getAliasNewName() + num_int;
			item = null;
			Enumeration e = getAliases().elements();
			//Check is some alias has new_name
			while (e.hasMoreElements() && unique != false) {
				item = e.nextElement();
				if (((Domain)item).getName().equals(new_name))
					unique = false;
			}
		}
		Alias alias = new Alias(new_name, this, type);
		alias.setAliasGroup(getAliasesGroup());
		alias.setAliasType(type);

		if (newAliasesSchema != null)
		{
			alias.setSchemaName(newAliasesSchema.getName());
			alias.setSchemaId(newAliasesSchema.getId());
		}

		this.addAlias(alias);
		return alias;
	}

	/**
	* Adds new schema into database.
	* Notice listeners about new schema.
	* @param schema new schema
	*/
	public void addSchema(Schema schema)
	{
		schemas.addElement(schema);
		schema.setParent(this);
		fireNewDomain(schema);

	}

	/**
	* Adds new table into database.
	* Notice listeners about new table.
	* @param table new table
	*/
	public void addTable(Table table)
	{
		// The sorted-by-id cache is dropped so the next getTablesSortedById includes the new
		// table.
		tables.addElement(table);
		tablesSortedById = null;
		table.setParent(getTablesGroup());
		fireNewDomain(table);
	}

	/**
	* Adds new view into database.
	* Notice listeners about new view.
	* @param view new view
	*/
	public void addView(View view)
	{
		views.addElement(view);
		view.setParent(getViewsGroup());
		fireNewDomain(view);
	}

	/**
	* Adds new trigger into database.
	* Notice listeners about new trigger.
	* @param trigger new trigger
	*/
	public void addTrigger(Trigger trigger)
	{
		triggers.addElement(trigger);
		trigger.setParent(getTriggersGroup());
		fireNewDomain(trigger);
	}

	/**
	* Adds new alias into database.
	* Notice listeners about new alias.
	* @param alias new alias
	*/
	public void addAlias(Alias alias) {
		aliases.addElement(alias);
		alias.setParent(getAliasesGroup());
		fireNewDomain(alias);
	}

	/**
	* Adds new jarFile into database.
	* Notice listeners about new jarFile.
	* @param jarFile new jarFile
	*/
	public void addJarFile(JarFile jarFile) {
		jarFiles.addElement(jarFile);
		jarFile.setParent(getJarFilesGroup());
		fireNewDomain(jarFile);
	}

	/**
	* Adds new stored statements into database.
	* Notice listeners about new statements.
	* @param statement new statements
	*/
	public void addStoredStatement(StoredStatement statement) {
		storedStatements.addElement(statement);
		statement.setParent(getStoredStatementsGroup());
		fireNewDomain(statement);
	}

	/**
	* Adds new table into "tables" group.
	* Notice listeners about new table.
	* @param table new table
	*/
	public void addTableToSchema(Table table) {
		// Same steps as addTable: append, drop the sorted cache, set the tables folder as parent,
		// notify.
		tables.addElement(table);
		tablesSortedById = null;
		table.setParent(getTablesGroup());
		fireNewDomain(table);
	}

	/**
	* Adds new publication into publication group.
	* Notice listeners about new puclication.
	* @param publication new puclication
	*/
	public void addPublication(Publication publication) {
		publications.addElement(publication);
		publication.setParent(getPublicationsGroup());
		fireNewDomain(publication);
	}

	/**
	* Remove table from the schema.
	* Notice listeners about table removal.
	* @param table Table
	*/
	public void removeTable(Table  table) {
		// The index is taken before removal because listeners receive the position the item held.
		// An index of -1 means it is not found, and the method returns with no change and no
		// event.
		Domain[] domains = new Domain[]  {table};
		int[]	indeces		= new int[] {Domain.getDomainIndex(table)}; 
		if(indeces[0] == -1)
			return;
		tables.removeElement(table);
		tablesSortedById = null;
		fireDomainsRemoved(indeces, domains);
	}
	
	/**
	* Remove schema from the database.
	* Notice listeners about schema removal.
	* @param schema Schema
	*/
	public void removeSchema(Schema  schema) {
		Domain[] domains = new Domain[]  {schema};
		// The schema's position comes from this object's getIndex rather than the static
		// Domain.getDomainIndex used by the other remove methods.
		int[]	indeces		= new int[] {getIndex(schema)}; 
		if(indeces[0] == -1)
			return;
		schemas.removeElement(schema);
		fireDomainsRemoved(indeces, domains);
	}
	
	/**
	* Remove trigger from the schema.
	* Notice listeners about trigger removal.
	* @param trigger Trigger
	*/
	public void removeTrigger(Trigger trigger) {
		Domain[] domains = new Domain[]  {trigger};
		int[]	indeces		= new int[] {Domain.getDomainIndex(trigger)}; 
		if(indeces[0] == -1)
			return;
		triggers.removeElement(trigger);
		fireDomainsRemoved(indeces, domains);
	}

	/**
	* Remove view from the schema.
	* Notice listeners about view removal.
	* @param view View
	*/
	public void removeView(View  view) {
		Domain[] domains = new Domain[]  {view};
		int[] indeces	= new int[] {Domain.getDomainIndex(view)}; 
		if (indeces[0] == -1)
			return;
		views.removeElement(view);
		fireDomainsRemoved(indeces, domains);
	}

	/**
	* Remove jarFile from the schema.
	* Notice listeners about jarFile removal.
	* @param jarFile JarFile
	*/
	public void removeJarFile(JarFile  jarFile) {
		Domain[] domains = new Domain[]  {jarFile};
		//Remove from jarFile group
		int[] indeces	= new int[] {Domain.getDomainIndex(jarFile)}; 
		if (indeces[0] == -1)
			return;
		jarFiles.removeElement(jarFile);
		fireDomainsRemoved(indeces, domains);
	}

	/**
	* Remove statements from the schema.
	* Notice listeners about statements removal.
	* @param statement Statements
	*/
	public void removeStoredStatement(StoredStatement  statement) {
		Domain[] domains = new Domain[]  {statement};
		//Remove from stored statements group
		int[] indeces	= new int[] {Domain.getDomainIndex(statement)}; 
		if (indeces[0] == -1)
			return;
		storedStatements.removeElement(statement);
		fireDomainsRemoved(indeces, domains);
	}

	/**
	* Remove alias from group.
	* Notice listeners about alias removal.
	* @param alias Alias
	*/
	public void removeAlias(Alias alias) {
		Domain[] domains = new Domain[] {alias};
		//Remove from aliases
		int[] indeces	= new int[] {Domain.getDomainIndex(alias)}; 
		if (indeces[0] == -1)
			return;
		aliases.removeElement(alias);
		fireDomainsRemoved(indeces, domains);
	}

	/**
	* Remove publication from publications group.
	* Notice listeners about publication removal.
	* @param publication Publication
	*/
	public void removePublication(Publication  publication) {
		Domain[] domains = new Domain[]  {publication};
		//Remove from publication group
		int[] indeces	= new int[] {Domain.getDomainIndex(publication)}; 
		if (indeces[0] == -1)
			return;
		publications.removeElement(publication);
		fireDomainsRemoved(indeces, domains);
	}

	/** Remove all tables from the schema. */
	public void removeAllTables() {
		if (tables != null) {
			// iterate over a copy, removeTable shrinks the live vector
			for (Enumeration en = ((Vector)tables.clone()).elements(); en.hasMoreElements();) {
				Table table = (Table)en.nextElement();
				removeTable(table);
			}
		}
		// Leaving an empty vector rather than null makes the database count as having tables
		// loaded, so getTables returns the empty list instead of querying the connection again.
		tables = new Vector();
	}

	public void save()
	{
		addChildrenSaveStrings(new Vector());
	}

	public boolean saveDatabaseProps() throws Exception
	{
		// Loads the property list first if needed, so the saved values are the defaults overlaid
		// with what the connection returned, plus any changes made since.
		return domainConnection.saveDatabaseProps(getDatabaseProperties());
	}

	/** Returns the tables folder. */
	public TablesFolder getTablesGroup()
	{
		return tablesGroup;
	}

	/** Returns the triggers folder. */
	public TriggersFolder getTriggersGroup()
	{
		return triggersGroup;
	}

	/** Returns the publications folder. */
	public PublicationsFolder getPublicationsGroup()
	{
		return publicationsGroup;
	}

	/** Returns the views folder. */
	public ViewsFolder getViewsGroup()
	{
		return viewsGroup;
	}

	/** Returns the aliases folder. */
	public AliasesFolder getAliasesGroup()
	{
		return aliasesGroup;
	}

	/** Returns the jar files folder. */
	public JarFilesFolder getJarFilesGroup() {
		return jarFilesGroup;
	}

	/** Returns the stored statements folder. */
	public StoredStatementsFolder getStoredStatementsGroup() {
		return storedStatementsGroup;
	}

	/**
	   * Returns vector of tables, selected lazzily.
	   * @return Vector - vector of tables
	*/
	public Vector getTables()
	{
		if (tables == null) {
			Vector[] vects = domainConnection.getColumnHolders();
			tables = vects[0];
			views  = vects[1];

			if(columnTypes == null || columnTypes.size()==0)
				getColumnTypes();
			
			loadedFlags |= TABLES;
			loadedFlags |= VIEWS;
		}
		return tables;
	}

	/**
	   * Returns vector of publications, selected lazzily.
	   * @return Vector - vector of publications.
	*/
	public Vector getPublications()
	{
		// Tables are loaded first. The vector is created empty before the connection is asked, and
		// the connection is asked only when isSourceDatabase is true; otherwise publications stays
		// an empty list.
		if (tables == null)
			getTables();
		if (publications == null) {
			publications = new Vector();
			if (isSourceDatabase())
				domainConnection.getPublications();
		}
		return publications;
	}

	/**
	   * Returns vector of views, selected lazzily.
	   * @return Vector - vector of views.
	*/
	public Vector getViews()
	{
		// Views are only filled as a side effect of loading tables, so this goes through
		// getTables.
		if (views == null)
			getTables();
		return views;
	}

	public Vector getViewColumns(View view)
	{
		return domainConnection.getViewColumns(view);
	}

	/**
	   * Returns vector of aliases, selected lazzily.
	   * @return Vector - vector of Alias(s).
	*/
	public Vector getAliases()
	{
		if (aliases == null)
			aliases = domainConnection.getAliases();
		// The flag lets update() refresh the aliases, as it does the other lists.
		loadedFlags |= ALIASES;
		return aliases;
	}

	public Vector getPublicationTables(Publication pub)
	{
		return domainConnection.getPublicationTables(pub);
	}

	public Vector getPublicationViews(Publication pub)
	{
		return domainConnection.getPublicationViews(pub);
	}

	public Vector getPublicationAliases(Publication pub)
	{
		return domainConnection.getPublicationAliases(pub);
	}
	
	public Vector getPubColumnHolderColumns(PublicationColumnHolder ch)
	{
		return domainConnection.getPubColumnHolderColumns(ch);
	}

	public Vector getPublicationParameters(Publication pub)
	{
		return domainConnection.getPublicationParameters(pub);
	}

	public Vector getPublicationTargetDDLItems(Publication pub)
	{
		return domainConnection.getPublicationTargetDDLItems(pub);
	}

	/** Returns the folders for the autotext feature */
	public Vector getAutoTextChildren() {
		Vector v = new Vector();
		v.addElement(tablesGroup);
		v.addElement(viewsGroup);
		return v;
	}

	/** Connects to the database and initializes the connection. */
	public void connect() throws Exception
	{
		// Calling this while connected does nothing, so it is safe to repeat; setSelectedDatabase
		// does the actual opening.
		if (domainConnection != null) return;

		domainConnection = new DefaultDomainConnection();
		try {
			domainConnection.setSelectedDatabase(this);
		} catch (Exception e) {
			// no connection was made, so the next connect tries again
			domainConnection = null;
			throw e;
		}
	}

	/** Closes the database connection. */
	public void close() {
		// Needs a live connection; setting the field to null afterwards lets a later connect()
		// open a new one. Cached lists are kept.
		domainConnection.close();
		domainConnection = null;
	}

	/**
	 * Method detects if the database is source(backup) DB.
	 */
	public boolean isSourceDatabase()
	{
		// Reads the engineType property once and caches the result; a missing property counts as
		// false. The connection must be live on the first call.
		if (cachedIsSource == false) {
			String engineType = domainConnection.getDatabaseProperty("db2j.engineType");
			if (engineType == null) {
				isSource = false;
			}
			else {
				isSource = engineType.equals("4");
			}
			cachedIsSource = true;
		}
		return isSource;
	}

	/**
	 * Method detects if the database is target(restore) DB.
	 */
	public boolean isTargetDatabase()
	{
		// Same caching as isSourceDatabase but with its own flag, so each answer costs one
		// property lookup at most.
		if (cachedIsTarget == false) {
			String engineType = domainConnection.getDatabaseProperty("db2j.engineType");
			if (engineType == null) {
				isTarget = false;
			}
			else {
				isTarget = engineType.equals("8");
			}
			cachedIsTarget = true;
		}
		return isTarget;
	}

	/** Returns the connection to the database. */
	public DomainConnection getDomainConnection() {
		return domainConnection;
	}

	public Database getDatabase()
	{
		return this;
	}

	public String getURL() {
		return connectionURL;
	}

	public Vector getStoredStatements() 
	{
		// The system-statement flag is read when the list loads; setShowSystemStoredStatements
		// drops the list when the flag changes so the other query runs next time.
		if (storedStatements == null) {
			if (showSystemStoredStatements)
				storedStatements = domainConnection.getStoredStatementsAll();
			else
				storedStatements = domainConnection.getStoredStatementsNonSystem();
		}
		return storedStatements;
	}

	public Vector getJarFiles()
	{
		if (jarFiles == null)
			jarFiles = domainConnection.getJarFiles();

		return jarFiles;
	}

	public Vector getTriggers()
	{
		if (triggers == null) {
			triggers = domainConnection.getTriggers();
		}
		return triggers;
	}
	/** Returns the database properties. */
	public Vector getDatabaseProperties()
	{
		// Starts from the default property list and overlays values from the connection: a default
		// whose name the connection reports gets that value, the rest get initValue(null).
		// Connection properties with no matching default are not added.
		if (databaseProperties == null) {
			databaseProperties	= DatabaseProperty.getDefaultProperties(this);

			Properties customeProperties = domainConnection.getDatabaseProperties();
			for(Enumeration en = databaseProperties.elements(); en.hasMoreElements();) {
				DatabaseProperty property = (DatabaseProperty)en.nextElement();
				String propertyName = property.getName();
				boolean hasProperty = customeProperties.containsKey(propertyName);
				if (hasProperty) {
					String value = customeProperties.getProperty(propertyName);
					property.initValue(value);
				} else {
					property.initValue(null);
				}
			}
		}
		return databaseProperties;
	}

	public void initializeProperties()
	{
		databaseProperties = null;
	}

	/**
	 * The schema lookups scan getSchemas in order, return the first match, and return null when
	 * nothing matches.
	 */
	public String getSchemaIdForName(String name)
	{
		Enumeration en = getSchemas().elements();
		Domain schema = null;
		for (; en.hasMoreElements(); )
		{
			schema = (Schema)en.nextElement();
			if (schema.getName().equals(name))
				return schema.getId();
		}
		return null;
	}

	public String getSchemaNameForId(String id)
	{
		Enumeration en = getSchemas().elements();
		Domain schema = null;
		for (; en.hasMoreElements(); )
		{
			schema = (Schema)en.nextElement();
			if (schema.getId().equals(id))
				return schema.getName();
		}
		return null;
	}

	public Schema getSchemaForId(String id)
	{
		Enumeration en = getSchemas().elements();
		Schema schema = null;
		for (; en.hasMoreElements(); )
		{
			schema = (Schema)en.nextElement();
			if (schema.getId().equals(id))
				return schema;
		}
		return null;
	}

	public Schema getSchemaForName(String name)
	{
		Enumeration en = getSchemas().elements();
		Schema schema = null;
		for (; en.hasMoreElements(); )
		{
			schema = (Schema)en.nextElement();
			if (schema.getName().equals(name))
				return schema;
		}
		return null;
	}

	public Vector getPublicationJarFiles(Publication jar)
	{
		return domainConnection.getPublicationJarFiles(jar);
	}

	public Vector getPublicationStoredStatements(Publication stmt)
	{
		return domainConnection.getPublicationStoredStatements(stmt);
	}

	public Vector getPublicationTriggers(Publication trigger)
	{
		return domainConnection.getPublicationTriggers(trigger);
	}

	/**
	* Marks this domain or a subdomain of this group
	* as published/not published in the given publication and
	* having given publish state.
	*/
	public void setPublishState(boolean isPublished, Publication publication, PublishState state)
	{
		super.setPublishState(isPublished, publication, state);
		Enumeration en = getDomains().elements();
		Domain child = null;
		while (en.hasMoreElements())
		{
			child = (Domain)en.nextElement();
			child.setPublishState(isPublished, publication, state);
		}
	}

	/** Verifies if this group and all it's subdomains are published in a publication. */
	public boolean isFullyPublished(Publication publication)
	{
		// An empty list counts as not fully published. Otherwise every Domain must be published
		// and every DomainGroup fully published; the first failure returns false.
		Object obj = null;
		Vector domains = getDomains();
		if (domains.size() <= 0) return false;
		for (int i = 0; i < domains.size(); i++) {
			obj = domains.elementAt(i);
			if (obj instanceof Domain)
				if (((Domain)obj).isPublished(publication) == false)
					return false;
			if (obj instanceof DomainGroup)
				if (((DomainGroup)obj).isFullyPublished(publication) == false)
					return false;
		}
		return true;
	}

	/** Verifies if this group and it's subdomain are partially published in a publication. */
	public boolean isPartiallyPublished(Publication publication)
	{
		Object obj = null;
		Vector domains = getDomains();
		for (int i = 0; i < domains.size(); i++) {
			obj = domains.elementAt(i);
			if (obj instanceof Domain)
				if (((Domain)obj).isPublished(publication) == true)
					return true;
			if (obj instanceof DomainGroup)
				if (((DomainGroup)obj).isPartiallyPublished(publication) ||
					((DomainGroup)obj).isFullyPublished(publication))
					return true;
		}
		return false;
	}

	public void	executeQuery_noCatch(String query)
		throws	Exception
	{
			domainConnection.getContainer(query);
	}

	public String getDatabasePropValue(DatabaseProperty property)
	{
		return domainConnection.getDatabasePropValue(property);
	}

	public String getDatabasePropValueByStringProp(String property)
	{
		return domainConnection.getDatabasePropValueByStringProp(property);
	}

	public boolean hasTables() {
		return	(getTables().size() > 0);
	}

	public byte getTableLockLevel(Table table)
		throws	Exception
	{

		// The lock granularity is looked up by the table's id, so the table must have an id known
		// to the database; connection errors pass to the caller.
		char lockLevel = 
			getDomainConnection().getTableLockGranularityForId
			(table.getId());
		// 'T' = table level (0), 'R' = row level (1), anything else = 2
		byte bRes = 2;
		if (lockLevel == 'T')
			bRes = 0;
		else if (lockLevel == 'R')
			bRes = 1;
		return bRes;
	}

	public boolean hasSynchronization()	{
		return ConnectionConfig.hasSynchronization();
	}
	
	public boolean isShutdown()
	{
		return isShutdown;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean  encrypted) {
		this.encrypted = encrypted;
	}

	public void setPassword(String  password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setDomainConnection(DomainConnection  domainConnection) {
		this.domainConnection = domainConnection;
	}
	public UUID getUUID() 
	{
		return getDomainConnection().getDatabaseUUID();
	}

	/**
	 * With no connection an empty placeholder is stored, and because its size is 0 the next call
	 * tries the connection again. The list is sorted with Domain.columnTypeComparator on every
	 * call, even when it came from the cache.
	 */
	public VectorArray getColumnTypes()
	{
		//Fill vector imediate
		if ( columnTypes==null || columnTypes.size()==0 ) {
			if(domainConnection != null)
				columnTypes = new VectorArray (domainConnection.getColumnTypes());
				else
				columnTypes = new VectorArray(new Vector(1, 1));
			}
		Sorting.sort(columnTypes, Domain.columnTypeComparator);
		return columnTypes;
	}

	/** Doubles single quotes so the value can be placed inside an SQL string literal. */
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Two lookups: the trigger's table id from SYSTRIGGERS, then the statement text whose name
	 * joins a prefix, the trigger id and that table id. If either lookup returns null the result
	 * is the empty string, never null.
	 */
	public String getOldTriggerDefinition(String triggerId)
	{
		//get table id	
		String query	= 
			"select SYSTRIGGERS.TABLEID from SYS.SYSTRIGGERS where "
			+"SYSTRIGGERS.TRIGGERID='"+ escapeSqlLiteral(triggerId)+"'";
		String tableId	= (String) domainConnection.executeForObject(query);
		Object oldDefn	= null;
		if (tableId != null){
			//get old definition from
			query = "select SYSSTATEMENTS.TEXT from SYS.SYSSTATEMENTS where "
				+ "SYSSTATEMENTS.STMTNAME = 'TRIGGERACTN_"+escapeSqlLiteral(triggerId)+"_"+escapeSqlLiteral(tableId)+"'";
			oldDefn			= domainConnection.executeForObject(query);
		}
		if (oldDefn != null) 
			return oldDefn.toString();
		else
			return "";
	}

	/**
	 * Writes the trigger's current definition into its SYSTRIGGERS row; both values are
	 * quote-escaped before they go into the SQL text.
	 */
	public void saveOldTriggerDefinition(Trigger  trigger)
	{
		String query	= 
			"update SYS.SYSTRIGGERS set TRIGGERDEFINITION='"+ escapeSqlLiteral(trigger.getDefinition())+
			"' where TRIGGERID='"+ escapeSqlLiteral(trigger.getId())+"'";
		domainConnection.executeUpdate(query);
	}

	public boolean isShowingSchemas()
	{
		return showSchemas;
	}
	
	public void setShowSchemas(boolean showSchemas)
	{
		this.showSchemas = showSchemas;
	}

	/* 
	   Recompile all
	*/  
	public void recompileAll() throws Exception
	{
		getDomainConnection().recompileAll();
	}

	/**
	 * Loads all table details first so keys, indexes and checks are present. Statements follow
	 * dependency order: schemas, jar files, aliases, tables, non-foreign keys, foreign keys,
	 * indexes, checks, then views, stored statements and triggers, so that foreign keys, views and
	 * triggers come after the tables they refer to. Every statement ends with a semicolon and a
	 * blank line.
	 */
	public String getCreateString() 
	{
		StringBuffer sb = new StringBuffer();
		Domain		dom;

		//If we refentesh we may have all tables w/o details -- load them.. 
		loadAllTableDetails();

		//---Create all schemas
		for(Enumeration en = getSchemas().elements(); en.hasMoreElements(); ) {
			Schema sch = (Schema)en.nextElement();
			String schName = sch.getName();			
			// These three schema names are skipped and get no CREATE statement.
			if (schName.equals("APP") || schName.equals("SYS") || schName.equals("SYSVISUAL") )
				continue;
			sb.append(sch.getCreateString());
			sb.append(";\n\n");
		}		
		Vector pack1 = new Vector();
		pack1.addElement(getJarFiles());
		pack1.addElement(getAliases());

		pack1.addElement(getTables());

		appendCreateStrings(pack1, sb);
		
		//---create all keys except FKeys
		for(Enumeration e = getTables().elements(); e.hasMoreElements();) {
			dom = (Domain)e.nextElement();
			for (Enumeration k = ((Table)dom).getKeys().elements(); k.hasMoreElements();) {
				Key key = (Key)k.nextElement();
				if ("Foreign Key".equals(key.getType()))
					continue;
				sb.append(key.getCreateString());
				sb.append(";\n\n");
			}
		}

		//---create FKeys
		for(Enumeration e = getTables().elements(); e.hasMoreElements();) {
			dom = (Domain)e.nextElement();

			for (Enumeration k = ((Table)dom).getKeys().elements(); k.hasMoreElements();){
				Key key = (Key)k.nextElement();
				if (!"Foreign Key".equals(key.getType()))
					continue;
				sb.append(key.getCreateString());
				sb.append(";\n\n");
			}
		}

		//---create indexes
		for(Enumeration e = getTables().elements(); e.hasMoreElements();) {
			dom = (Domain)e.nextElement();
			for (Enumeration ii = ((Table)dom).getIndexes().elements(); ii.hasMoreElements();){
				Index index = (Index)ii.nextElement();
				sb.append(index.getCreateString());
				sb.append(";\n\n");
			}
		}
		//---create checks
		for(Enumeration e = getTables().elements(); e.hasMoreElements();) {
			dom = (Domain)e.nextElement();
			for (Enumeration c = ((Table)dom).getChecks().elements(); c.hasMoreElements();) {
				Check check = (Check)c.nextElement();
				sb.append(check.getCreateString());
				sb.append(";\n\n");
			}
		}

		Vector pack2 = new Vector();
		pack2.addElement(getViews());
		pack2.addElement(getStoredStatements());
		pack2.addElement(getTriggers());

		appendCreateStrings(pack2, sb);
	
		return sb.toString();
	}


	/**
	 * The pack holds item lists, not items; each list is emitted in order and each of its items in
	 * list order.
	 */
	private void appendCreateStrings(Vector  pack, StringBuffer sb) {
		Domain		dom;
		for (Enumeration e = pack.elements(); e.hasMoreElements();){
			for (Enumeration e1 = ((Vector)e.nextElement()).elements(); e1.hasMoreElements();) {
				dom	= (Domain)e1.nextElement();			
				sb.append(dom.getCreateString());
				sb.append(";\n\n");
			}
		}
	}

	public String getDropString() {
		return "";
	}


	/** 
	 * Refresh database schema from a new connection:
	 * adds items that appeared and removes items that are gone.
	 */
	public void update() {
		Database	refreshedDB = new Database( getName(),	connSource, getSystem() );
		try {
			refreshedDB.setStatusSaved();
			refreshedDB.setShowSystemTables ( showSystemTables );
			refreshedDB.setShowSystemStoredStatements ( showSystemStoredStatements );
			refreshedDB.setShowLocalizedDataRepresentation (showLocalizedDataRepresentation);
			refreshedDB.setShowSchemas ( showSchemas );
			refreshedDB.connect();
		}
		catch(Exception e) {
			return; //smth bad with connection, break now
		}
			 
		///tables
		if(isLoaded(Database.TABLES)) {
			Enumeration tblEnum = refreshedDB.getTables().elements();
			Table		tbl;
			while(tblEnum.hasMoreElements()) {
				tbl = (Table)tblEnum.nextElement();
				if (getTable(tbl.getName(), tbl.getSchemaName() ) == null)
					addTable(tbl);
			}
			Vector tblVect	= getTables();
			for (int i = 0; i < tblVect.size(); i++) {
				tbl	= (Table) tblVect.elementAt(i);
				// Tables that are not saved are left as they are, neither reinitialized nor
				// removed.
				if ( tbl.isSaved() ) {
					tbl.initialize();
					if (refreshedDB.getTable(tbl.getName(), tbl.getSchemaName() ) == null){
						removeTable(tbl);
						i--;
					} else {
						tbl.fireDomainStructureChanged(tbl);
					}
				}
			}
		}

		///getViws
		if(isLoaded(Database.VIEWS)) {
			Enumeration viewEnum = refreshedDB.getViews().elements();
			View		view;
			while(viewEnum.hasMoreElements()) {
				view = (View)viewEnum.nextElement();
				if (getView( view.getName(), view.getSchemaName()) == null)
					addView(view);
			}
			Vector viewVect	= getViews();
			for (int i = 0; i < viewVect.size(); i++) {
				view		= (View) viewVect.elementAt(i);
				if (refreshedDB.getView( view.getName(), view.getSchemaName()) == null) {
					removeView(view);
					i--;
				}
			}
		}
	
		///getTriggers
		if(isLoaded(Database.TRIGGERS)) {
			Enumeration trigEnum = refreshedDB.getTriggers().elements();
			Trigger		trig;
			while(trigEnum.hasMoreElements()) {
				trig = (Trigger)trigEnum.nextElement();
				if(getTrigger(trig.getName(), trig.getSchemaName()) == null)
					addTrigger(trig);
			}
			Vector trigVect	= getTriggers();
			for (int i = 0; i < trigVect.size(); i++) {
				trig		= (Trigger) trigVect.elementAt(i);
				if (refreshedDB.getTrigger( trig.getName(), trig.getSchemaName()) == null) {
					removeTrigger(trig);
					i--;
				}
			}
		}
		

		///getStoredStatementsGroup
		if(isLoaded(Database.STMTS)) {
			Enumeration statEnum	= refreshedDB.getStoredStatements().elements();
			StoredStatement		stat;
			while(statEnum.hasMoreElements()) {
				stat = (StoredStatement)statEnum.nextElement();
				if(getStoredStatement( stat.getName(), stat.getSchemaName() ) == null )
					addStoredStatement(stat);
			}
			Vector statVect	= getStoredStatements();
			for (int i = 0; i < statVect.size(); i++) {
				stat		= (StoredStatement) statVect.elementAt(i);
				if (refreshedDB.getStoredStatement( stat.getName(), stat.getSchemaName()) == null) {
					removeStoredStatement(stat);
					i--;
				}
			}
		}

		//get Aliases
		if( isLoaded(Database.ALIASES) ) {
			Enumeration aliasEnum	= refreshedDB.getAliases().elements();
			Alias		alias;
			while(aliasEnum.hasMoreElements()) {
				alias = (Alias)aliasEnum.nextElement();
				if(getAlias( alias.getName(), alias.getSchemaName() ) == null )
					addAlias(alias);
			}
			Vector aliasVect	= getAliases();
			for (int i = 0; i < aliasVect.size(); i++) {
				alias		= (Alias) aliasVect.elementAt(i);
				if (refreshedDB.getAlias( alias.getName(), alias.getSchemaName()) == null) {
					removeAlias(alias);
					i--;
				}
			}
		}

		refreshedDB.close();
	}

	/**
	 * Leaves every field at its default; connSource, the URL and the folders stay unset until
	 * something assigns them.
	 */
	public Database() {}

	public Database(String name, ConnectionSource source, DatabaseServer server)
	{
		// Sets the server as parent but does not add this database to it. The URL is built from
		// the global prefix and attributes in ConnectionConfig, not from the source passed in.
		setParent(server);
		connSource		= source.getConnectionSource(name);
		connectionURL	= ConnectionConfig.getFullURLPrefix() + name + ConnectionConfig.getAttributes();
		setName(name);
	}
}
