/*
 * Implements the model's catalog access over one JDBC connection, opened by setSelectedDatabase.
 * That method must run first, because every other method uses conn and db. Every statement passes
 * through query, which binds parameters and copies rows into Object arrays. first takes a single
 * value from those rows, and list turns rows with fixed leading columns into domain objects marked
 * saved. Load methods rebuild the collections of saved tables already in the model, and
 * publication items are resolved by id to objects the database holds. SQLExceptions are wrapped in
 * RuntimeException, except in setSelectedDatabase and recompileAll, which let them through.
 */
package db2j.connection;

import com.ibm.db2j.types.UUID;
import db2j.domain.Alias;
import db2j.domain.Check;
import db2j.domain.Column;
import db2j.domain.Database;
import db2j.domain.DatabaseProperty;
import db2j.domain.Domain;
import db2j.domain.Index;
import db2j.domain.JarFile;
import db2j.domain.Key;
import db2j.domain.Publication;
import db2j.domain.PublicationColumnHolder;
import db2j.domain.Schema;
import db2j.domain.StoredStatement;
import db2j.domain.Table;
import db2j.domain.Trigger;
import db2j.domain.View;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/** The connection over JDBC to the database's URL: reads the engine's SYS catalog. */
public class DefaultDomainConnection implements DomainConnection
{
	/**
	 * Appended after a catalog table name, it aliases that table as x and joins SYSSCHEMAS as s,
	 * so each row carries its schema name. The selects write s.SCHEMAID because both tables have a
	 * SCHEMAID column.
	 */
	private static final String IN_SCHEMA = " x join SYS.SYSSCHEMAS s on x.SCHEMAID = s.SCHEMAID";

	/** Makes the object of one catalog row. */
	private interface Maker
	{
		Domain make(Object[] row);
	}

	private Database db;
	private Connection conn;

	public void setSelectedDatabase(Database db) throws Exception
	{
		this.db = db;
		conn = DriverManager.getConnection(db.getURL(), "sa", db.getPassword());
	}

	public void close()
	{
		try {
			conn.close();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs a statement with its values bound as parameters: its rows, or null for an update. */
	private Vector query(String sql, Object... params)
	{
		// Closing the statement also closes its result set, so every row is copied out before the
		// block ends.
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			// execute returns false when the statement gives an update count, as the inserts and
			// deletes here do.
			if (!ps.execute())
				return null;
			Vector rows = new Vector();
			ResultSet rs = ps.getResultSet();
			int count = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[count];
				for (int i = 0; i < count; i++)
					row[i] = rs.getObject(i + 1);
				rows.addElement(row);
			}
			return rows;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/** The first value of the first row, or null. */
	private Object first(String sql, Object... params)
	{
		Vector rows = query(sql, params);
		// A SQL NULL in that cell also gives null, so null does not tell an empty result from a
		// null value.
		return rows.isEmpty() ? null : ((Object[])rows.firstElement())[0];
	}

	/**
	 * The saved objects of rows that start with id, name, schema id, schema name and, where a
	 * fifth column follows, the definition.
	 */
	private Vector list(String sql, Domain parent, Maker maker, Object... params)
	{
		Vector items = new Vector();
		for (Enumeration en = query(sql, params).elements(); en.hasMoreElements(); ) {
			Object[] row = (Object[])en.nextElement();
			Domain item = maker.make(row);
			item.setId((String)row[0]);
			item.setSchemaId((String)row[2]);
			item.setSchemaName((String)row[3]);
			// Queries with five or more columns take the definition from the fifth column. That is
			// a view's query, a trigger's text, a jar's path, an alias's Java class name or a
			// column's data type.
			if (row.length > 4)
				item.setDefinition((String)row[4]);
			item.setParent(parent);
			// Marks the object as read from the catalog, and loadAllColumns and loadConstraints
			// refresh only such objects.
			item.setStatusSaved();
			items.addElement(item);
		}
		return items;
	}

	public Vector getContainer(String query) throws Exception
	{
		return query(query);
	}

	public Object executeForObject(String query)
	{
		return first(query);
	}

	public void executeUpdate(String query)
	{
		query(query);
	}

	public Vector getSchemas()
	{
		// SCHEMAID and SCHEMANAME are selected twice so that the same values fill both the id and
		// name slots and the schema slots that list reads.
		return list("select SCHEMAID, SCHEMANAME, SCHEMAID, SCHEMANAME from SYS.SYSSCHEMAS order by 2",
			db, row -> new Schema((String)row[1], db));
	}

	/** System tables are listed only when the database shows them. */
	public Vector[] getColumnHolders()
	{
		Vector[] holders = {new Vector(), new Vector()};
		// One query reads tables and views together, and a TABLETYPE of V makes a View while any
		// other type makes a Table. When system tables are hidden, the bound S leaves them out.
		// list gives these objects a null parent, which the loop below replaces with the folder of
		// each kind.
		Vector all = list("select TABLEID, TABLENAME, s.SCHEMAID, SCHEMANAME, VIEWDEFINITION, TABLETYPE"
			+ " from SYS.SYSTABLES" + IN_SCHEMA + " where TABLETYPE <> ? order by 2", null,
			row -> "V".equals(row[5]) ? new View((String)row[1]) : new Table((String)row[1]),
			db.getShowSystemTables() ? "" : "S");
		for (Enumeration en = all.elements(); en.hasMoreElements(); ) {
			Domain holder = (Domain)en.nextElement();
			boolean isView = holder instanceof View;
			holder.setParent(isView ? db.getViewsGroup() : db.getTablesGroup());
			// Slot 0 collects tables and slot 1 views, the {tables, views} order that the
			// interface promises.
			holders[isView ? 1 : 0].addElement(holder);
		}
		return holders;
	}

	public Vector getTriggers()
	{
		return list("select TRIGGERID, TRIGGERNAME, s.SCHEMAID, SCHEMANAME, TRIGGERDEFINITION"
			+ " from SYS.SYSTRIGGERS" + IN_SCHEMA + " order by 2",
			db.getTriggersGroup(), row -> new Trigger((String)row[1]));
	}

	private Vector storedStatements(String excludedSchema)
	{
		return list("select STMTID, STMTNAME, s.SCHEMAID, SCHEMANAME, TEXT from SYS.SYSSTATEMENTS"
			+ IN_SCHEMA + " where SCHEMANAME <> ? order by 2",
			db.getStoredStatementsGroup(), row -> new StoredStatement((String)row[1]), excludedSchema);
	}

	public Vector getStoredStatementsAll()
	{
		return storedStatements("");
	}

	/** The system statements are those of schema SYS. */
	public Vector getStoredStatementsNonSystem()
	{
		return storedStatements("SYS");
	}

	public Vector getJarFiles()
	{
		return list("select FILEID, FILENAME, s.SCHEMAID, SCHEMANAME, PATH from SYS.SYSFILES" + IN_SCHEMA
			+ " order by 2", db.getJarFilesGroup(),
			row -> new JarFile((String)row[1], (String)row[4], (String)row[3]));
	}

	public Vector getAliases()
	{
		// ALIASTYPE must come back as an Integer for this cast. The Java class name in row[4]
		// becomes the definition that Alias.getCreateString writes after FOR.
		return list("select ALIASID, ALIAS, s.SCHEMAID, SCHEMANAME, JAVACLASSNAME, ALIASTYPE"
			+ " from SYS.SYSALIASES" + IN_SCHEMA + " order by 2", db.getAliasesGroup(),
			row -> new Alias((String)row[1], db, ((Integer)row[5]).intValue()));
	}

	public void getPublications()
	{
		// Adds to the vector the database returns rather than returning a new one.
		db.getPublications().addAll(list("select PUBID, PUBNAME, s.SCHEMAID, SCHEMANAME from SYS.SYSPUBS"
			+ IN_SCHEMA + " order by 2", db.getPublicationsGroup(), row -> new Publication((String)row[1])));
	}

	/** Columns whose catalog column where has the given value. */
	private Vector columns(String where, String value, Domain parent)
	{
		// where is spliced into the text and only value is bound, so callers pass fixed catalog
		// column names. The nulls give each column a null id and schema name, so getQualifiedName
		// yields the bare name. COLUMNNUMBER keeps the declaration order.
		return list("select null, COLUMNNAME, null, null, COLUMNDATATYPE from SYS.SYSCOLUMNS where "
			+ where + " = ? order by COLUMNNUMBER", parent,
			row -> new Column((String)row[1], (String)row[4]), value);
	}

	/** Only the saved tables are read again: new ones keep what they have. */
	public void loadAllColumns()
	{
		for (Enumeration en = db.getTables().elements(); en.hasMoreElements(); ) {
			Table table = (Table)en.nextElement();
			if (!table.isSaved())
				continue;
			// Clearing first keeps a repeated load from adding the columns twice.
			table.getDomains().removeAllElements();
			for (Enumeration c = columns("REFERENCEID", table.getId(), table).elements(); c.hasMoreElements(); )
				table.addColumn((Column)c.nextElement());
		}
	}

	private static Vector constraintsOf(Table table, char type)
	{
		// P, U and F all map to the keys list.
		return type == 'I' ? table.getIndexes() : type == 'C' ? table.getChecks() : table.getKeys();
	}

	/** Reads the constraints of the given catalog types into the saved tables. */
	private void loadConstraints(String types)
	{
		// Clears before reading, so a reload replaces the constraints instead of appending them.
		// One clear by the first letter is enough, because every letter of PUF maps to the keys
		// list.
		for (Enumeration en = db.getTables().elements(); en.hasMoreElements(); ) {
			Table table = (Table)en.nextElement();
			if (table.isSaved())
				constraintsOf(table, types.charAt(0)).removeAllElements();
		}
		// locate finds TYPE among the bound letters, so with PUF a row of type P, U or F passes.
		// One query covers every table.
		for (Enumeration en = query("select TABLEID, CONSTRAINTNAME, TYPE, COLUMNS, DEFINITION"
				+ " from SYS.SYSCONSTRAINTS where locate(TYPE, ?) > 0 order by 2", types).elements();
				en.hasMoreElements(); ) {
			Object[] row = (Object[])en.nextElement();
			Table table = db.getTableForId((String)row[0]);
			if (table == null || !table.isSaved())
				continue;
			String name = (String)row[1];
			char type = ((String)row[2]).charAt(0);
			// An index takes the COLUMNS text and a check takes the DEFINITION. A key takes both,
			// plus the Key.TYPES entry at the letter's position in PUF: P gives 0, U gives 1 and F
			// gives 2.
			Domain item = type == 'I' ? new Index(name, (String)row[3])
				: type == 'C' ? new Check(name, (String)row[4])
				: new Key(name, Key.TYPES["PUF".indexOf(type)], (String)row[3], (String)row[4]);
			item.setParent(table);
			item.setStatusSaved();
			constraintsOf(table, type).addElement(item);
		}
	}

	public void loadAllIndexes()
	{
		loadConstraints("I");
	}

	public void loadAllChecks()
	{
		loadConstraints("C");
	}

	public void loadAllKeys()
	{
		loadConstraints("PUF");
	}

	/** The database's columns of that column's data type. */
	public Vector getColumns(Column column)
	{
		return columns("COLUMNDATATYPE", column.getDefinition(), null);
	}

	public Vector getViewColumns(View view)
	{
		return columns("REFERENCEID", view.getId(), view);
	}

	public Vector getPubColumnHolderColumns(PublicationColumnHolder ch)
	{
		return columns("REFERENCEID", ch.getId(), (Domain)ch);
	}

	public String getViewDefinition(View view)
	{
		return (String)first("select VIEWDEFINITION from SYS.SYSTABLES where TABLEID = ?", view.getId());
	}

	/** The engine's type names. */
	public Vector getColumnTypes()
	{
		Vector types = new Vector();
		try (ResultSet rs = conn.getMetaData().getTypeInfo()) {
			while (rs.next())
				types.addElement(rs.getString("TYPE_NAME"));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return types;
	}

	/** A blank when the catalog gives no granularity. */
	public char getTableLockGranularityForId(String id)
	{
		String granularity = (String)first("select LOCKGRANULARITY from SYS.SYSTABLES where TABLEID = ?", id);
		return granularity == null ? ' ' : granularity.charAt(0);
	}

	/**
	 * The items of one type that a publication holds: objects by id for tables (T), views (V),
	 * aliases (A), jar files (J), statements (S) and triggers (R); texts for the rest.
	 */
	private Vector pubItems(Publication pub, char type)
	{
		Vector items = new Vector();
		for (Enumeration en = query("select ITEMID, ITEMTEXT from SYS.SYSPUBITEMS where PUBID = ? and ITEMTYPE = ?"
				+ " order by 1, 2", pub.getId(), String.valueOf(type)).elements(); en.hasMoreElements(); ) {
			Object[] row = (Object[])en.nextElement();
			String id = (String)row[0];
			Object item;
			switch (type) {
			case 'T': item = db.getTableForId(id); break;
			case 'V': item = db.getViewForId(id); break;
			case 'A': item = db.getAliasForId(id); break;
			case 'J': item = db.getJarFileForId(id); break;
			case 'S': item = db.getStoredStatementForId(id); break;
			case 'R': item = db.getTriggerForId(id); break;
			// P, D and any other letter give the ITEMTEXT string itself instead of a model object.
			default: item = row[1];
			}
			items.addElement(item);
		}
		return items;
	}

	public Vector getPublicationTables(Publication pub)
	{
		return pubItems(pub, 'T');
	}

	public Vector getPublicationViews(Publication pub)
	{
		return pubItems(pub, 'V');
	}

	public Vector getPublicationAliases(Publication pub)
	{
		return pubItems(pub, 'A');
	}

	public Vector getPublicationJarFiles(Publication pub)
	{
		return pubItems(pub, 'J');
	}

	public Vector getPublicationStoredStatements(Publication pub)
	{
		return pubItems(pub, 'S');
	}

	public Vector getPublicationTriggers(Publication pub)
	{
		return pubItems(pub, 'R');
	}

	public Vector getPublicationParameters(Publication pub)
	{
		return pubItems(pub, 'P');
	}

	public Vector getPublicationTargetDDLItems(Publication pub)
	{
		return pubItems(pub, 'D');
	}

	public String getDatabaseProperty(String name)
	{
		return (String)first("select \"VALUE\" from SYS.SYSPROPERTIES where NAME = ?", name);
	}

	public Properties getDatabaseProperties()
	{
		Properties properties = new Properties();
		for (Enumeration en = query("select NAME, \"VALUE\" from SYS.SYSPROPERTIES").elements(); en.hasMoreElements(); ) {
			Object[] row = (Object[])en.nextElement();
			properties.setProperty((String)row[0], (String)row[1]);
		}
		return properties;
	}

	public String getDatabasePropValue(DatabaseProperty property)
	{
		return getDatabaseProperty(property.getName());
	}

	public String getDatabasePropValueByStringProp(String property)
	{
		return getDatabaseProperty(property);
	}

	/** Writes the changed properties, removing those set to null; true when one was written. */
	public boolean saveDatabaseProps(Vector properties) throws Exception
	{
		// For each changed property, the old row is deleted and, unless the value is null, a new
		// one is inserted. This replaces a value, or removes a property that was set to null.
		boolean written = false;
		for (Enumeration en = properties.elements(); en.hasMoreElements(); ) {
			DatabaseProperty property = (DatabaseProperty)en.nextElement();
			if (!property.isChanged())
				continue;
			query("delete from SYS.SYSPROPERTIES where NAME = ?", property.getName());
			if (property.getValue() != null)
				query("insert into SYS.SYSPROPERTIES (NAME, \"VALUE\") values (?, ?)", property.getName(), property.getValue());
			// Resets the changed flag, so saving the same vector again writes nothing and returns
			// false.
			property.initValue(property.getValue());
			written = true;
		}
		return written;
	}

	public UUID getDatabaseUUID()
	{
		String id = getDatabaseProperty(DatabaseProperty.UUID);
		// Returns null when the property is absent, and text that is not a UUID makes the
		// constructor throw.
		return id == null ? null : new UUID(id);
	}

	/** Prepares every stored statement's text; the first that doesn't compile fails. */
	public void recompileAll() throws Exception
	{
		// Each text is prepared and closed at once, since only the compile is wanted. Its
		// SQLException leaves this method unwrapped.
		for (Enumeration en = query("select TEXT from SYS.SYSSTATEMENTS").elements(); en.hasMoreElements(); )
			conn.prepareStatement((String)((Object[])en.nextElement())[0]).close();
	}
}
