/*
 * JUnit tests of the Database model against a sample catalog loaded by script. Each test opens a
 * freshly named database, runs the sample script, checks lookups, naming, listeners, scripting,
 * publishing, display settings, properties or catalog updates, then drops every object and closes.
 * The sql helper edits the catalog on a separate connection, so the model only sees those edits
 * after a reload, a cache reset or update.
 */
package db2j.domain;

import static org.junit.Assert.*;

import com.ibm.db2j.tools.i18n.AppUI;
import com.objectspace.jgl.adapters.VectorArray;
import db2j.config.ConnectionConfig;
import db2j.config.ConnectionSource;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The database model on the H2 stand-in, loaded with example/sample.sql. */
public class DatabaseTest
{
	/**
	 * Static, so each test instance, which JUnit creates per method, gets a new number and
	 * database name.
	 */
	private static int count;
	private DatabaseServer server = new DatabaseServer("local");
	private String name = "test" + ++count;
	private Database db;

	@Before
	public void open() throws Exception
	{
		db = new Database(name, new ConnectionSource(), server);
		db.connect();
		// The _noCatch variant lets a failing script fail the setup instead of being swallowed.
		db.executeQuery_noCatch("RUNSCRIPT FROM 'example/sample.sql'");
	}

	@After
	public void close()
	{
		db.executeQuery("DROP ALL OBJECTS");
		db.close();
	}

	/** Changes the catalog behind the model's back. */
	private void sql(String sql, Object... params) throws Exception
	{
		// A second connection on the same URL; the model's cached lists keep the old catalog until
		// reloaded.
		try (Connection conn = DriverManager.getConnection(db.getURL(), "sa", "");
				PreparedStatement ps = conn.prepareStatement(sql)) {
			// JDBC parameters are 1-based, hence i + 1.
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ps.execute();
		}
	}

	@Test
	public void findsObjectsByNameAndId()
	{
		Table orders = db.getTable("ORDERS", "SALES");
		// The schema name narrows the lookup: ORDERS lives in SALES, not APP, yet the unqualified
		// lookup still finds it.
		assertNull(db.getTable("ORDERS", "APP"));
		assertSame(orders, db.getTable("ORDERS"));
		assertSame(orders, db.getTableForId("t2"));
		assertSame(db.getView("BIG_ORDERS", "SALES"), db.getViewForId("v1"));
		assertSame(db.getTrigger("ORDERS_AUDIT", "SALES"), db.getTriggerForId("r1"));
		assertSame(db.getStoredStatement("TABLE_NAME", "SALES"), db.getStoredStatementForId("st1"));
		assertSame(db.getAlias("TO_UPPER", "APP"), db.getAliasForId("a1"));
		assertSame(db.getJarFile("UTILS"), db.getJarFileForId("f1"));
		assertEquals("p1", db.getPublication("ORDERS_PUB").getId());
		assertEquals("s2", db.getSchemaIdForName("SALES"));
		assertEquals("APP", db.getSchemaNameForId("s1"));
		assertSame(db.getSchemaForName("APP"), db.getSchemaForId("s1"));
		// Sorting by id puts CUSTOMER, which is t1 in the catalog, first.
		assertEquals("CUSTOMER", db.getTablesSortedById()[0].getName());
		Table added = db.createNewTable(null);
		assertTrue(java.util.Arrays.asList(db.getTablesSortedById()).contains(added));
		// Three sample tables remain after the added one is removed; adding it back to its schema
		// makes four.
		db.removeTable(added);
		assertEquals(3, db.getTablesSortedById().length);
		db.addTableToSchema(added);
		assertEquals(4, db.getTablesSortedById().length);
	}

	@Test
	public void createsObjectsWithUniqueDefaultNames()
	{
		Schema sales = db.getSchemaForName("SALES");
		Table table = db.createNewTable(sales);
		assertSame(table, db.getTable("NEWTABLE1", "SALES"));
		// A new table comes with one default INTEGER column and is named NEWTABLE1 in its schema.
		assertEquals("CREATE TABLE SALES.NEWTABLE1 (COLUMN1 INTEGER)", table.getCreateString());
		// The renamed table still occupies NEWTABLE2 despite its lower-case name, so the next
		// default is NEWTABLE3.
		db.createNewTable(sales).setName("newtable2");
		assertEquals("NEWTABLE3", db.createNewTable(sales).getName());
		assertEquals("NEWSCHEMA1", db.createNewSchema().getName());
		assertEquals("NEWVIEW1", db.createNewView(sales).getName());
		assertEquals("NEWTRIGGER1", db.createNewTrigger(sales).getName());
		assertEquals("JARFILE1", db.createNewJarFile(sales).getName());
		assertEquals("STATEMENT1", db.createNewStoredStatement(sales).getName());
		assertEquals("NEWPUBLICATION1", db.createNewPublication(sales).getName());
		assertSame(db.createNewAlias(0, sales), db.getAlias("NEWALIAS1", "SALES"));
		try {
			// The call with 99 must end in a RuntimeException.
			db.getUniqueItemName("X", 99);
			fail();
		} catch (RuntimeException expected) {
		}
		// Keys are loaded first and then K1 is added by hand, so the next free key name is K2.
		db.loadAllKeys();
		table.getKeys().addElement(new Key("K1", Key.TYPES[0], "COLUMN1", null));
		assertEquals("K2", db.getUniqueSubItemName("K", 2));
	}

	@Test
	public void addsAndRemovesObjectsTellingListeners()
	{
		Vector events = new Vector();
		// Records the kind, the first domain and the first index, or no index when none is given.
		db.addDomainListener((kind, indices, domains) ->
			events.addElement(kind + " " + domains[0] + (indices == null ? "" : " " + indices[0])));
		Table item = db.getTable("ITEM");
		// ITEM sits at index 1 of [CUSTOMER, ITEM, ORDERS]; the second removal of the already
		// absent table sends no event.
		db.removeTable(item);
		db.removeTable(item);
		// Adding sends a new event without indices.
		db.addTable(item);
		Alias alias = db.createNewAlias(0, null);
		db.removeAlias(alias);
		db.removeView(db.getView("BIG_ORDERS", "SALES"));
		db.removeTrigger(db.getTrigger("ORDERS_AUDIT", "SALES"));
		db.removeStoredStatement(db.getStoredStatement("TABLE_NAME", "SALES"));
		db.removeJarFile(db.getJarFile("UTILS"));
		db.removePublication(db.getPublication("ORDERS_PUB"));
		// Schemas are shown before one is removed; APP then reports index 0, and the schema list
		// afterwards holds only SALES and SYS.
		db.setShowSchemas(true);
		db.removeSchema(db.getSchemaForName("APP"));
		assertEquals("[removed ITEM 1, new ITEM, new NEWALIAS1, removed NEWALIAS1 1, removed BIG_ORDERS 0,"
			+ " removed ORDERS_AUDIT 0, removed TABLE_NAME 0, removed UTILS 0, removed ORDERS_PUB 0,"
			+ " removed APP 0]", events.toString());
		// TO_UPPER survives even though its schema APP was removed.
		assertEquals("[TO_UPPER]", db.getAliases().toString());
		assertEquals("[SALES, SYS]", db.getSchemas().toString());
		db.removeAllTables();
		assertEquals(0, db.getTables().size());
	}

	@Test
	public void scriptsObjectsInDependencyOrder()
	{
		String script = db.getCreateString();
		// APP and SYS are not scripted as schemas.
		assertFalse(script.contains("CREATE SCHEMA APP") || script.contains("CREATE SCHEMA SYS;"));
		// at holds the last match, so each statement must start after the one before: schemas,
		// jars, aliases, tables, keys, foreign keys, indexes, checks, views, statements, triggers.
		int at = -1;
		for (String statement : new String[] {"CREATE SCHEMA SALES;\n\n", "INSTALL_JAR('lib/utils.jar', 'APP.UTILS'",
				"CREATE ALIAS APP.TO_UPPER FOR util.Text.toUpper", "CREATE TABLE APP.CUSTOMER (ID INTEGER, NAME VARCHAR)",
				"ADD CONSTRAINT ORDERS_PK PRIMARY KEY (ID)", "FOREIGN KEY (CUSTOMER_ID) REFERENCES APP.CUSTOMER (ID)",
				"CREATE INDEX ITEM_ORDER_IX ON SALES.ITEM (ORDER_ID)", "CHECK (TOTAL >= 0)",
				"CREATE VIEW SALES.BIG_ORDERS AS SELECT", "CREATE STATEMENT SALES.TABLE_NAME AS", "CREATE TRIGGER"}) {
			assertTrue(statement, script.indexOf(statement) > at);
			at = script.indexOf(statement);
		}
		Vector strings = new Vector();
		// The save strings of the database's children include each table's create string.
		db.addChildrenSaveStrings(strings);
		assertTrue(strings.contains(db.getTable("ORDERS").getCreateString()));
	}

	@Test
	public void marksPublishedObjects()
	{
		Publication pub = db.getPublication("ORDERS_PUB");
		PublishState state = new PublishState();
		// Publishing only the tables group marks ITEM but leaves the publication partial.
		db.getTablesGroup().setPublishState(true, pub, state);
		assertTrue(db.getTable("ITEM").isPublished(pub));
		assertTrue(db.isPartiallyPublished(pub));
		assertFalse(db.isFullyPublished(pub));
		// Publishing the whole database makes it full.
		db.setPublishState(true, pub, state);
		assertTrue(db.isFullyPublished(pub));
		db.setShowSchemas(true);
		db.setPublishState(true, pub, state);
		// With schemas shown, unpublishing APP drops the publication back to partial.
		db.getSchemaForName("APP").setPublishState(false, pub, state);
		assertFalse(db.isFullyPublished(pub));
		assertTrue(db.isPartiallyPublished(pub));
	}

	@Test
	public void displaySettingsReloadTheirLists()
	{
		assertEquals(3, db.getTablesSortedById().length);
		db.setShowSystemTables(true);
		// System tables add one to the three user tables.
		assertEquals(4, db.getTablesSortedById().length);
		db.initialize();
		// After initialize, ORDERS is second when sorted by id.
		assertSame(db.getTable("ORDERS"), db.getTablesSortedById()[1]);
		assertEquals(1, db.getStoredStatements().size());
		db.setShowSystemStoredStatements(true);
		assertEquals(2, db.getStoredStatements().size());
		// Without schemas the tables folder comes first; with them the top level is the schema
		// list itself.
		assertSame(db.getTablesGroup(), db.getDomains().get(0));
		db.setShowSchemas(true);
		assertSame(db.getSchemas(), db.getDomains());
		db.setShowLocalizedDataRepresentation(false);
		// With localized data turned off, the lookup for this key returns the plain text Database.
		assertEquals("Database", AppUI.getTextMessage("CV_Data_110"));
	}

	@Test
	public void guiAndServerRegistration()
	{
		DatabaseGUI gui = (DatabaseGUI)db.getGUI();
		// The GUI node wraps the database and is cached until detachFromGUI, after which a new one
		// is built.
		assertSame(db, gui.getUserObject());
		assertSame(gui, db.getGUI());
		db.detachFromGUI();
		assertNotSame(gui, db.getGUI());
		db.addToParent();
		// Registration puts the database first among the server's domains; removal leaves the
		// server empty.
		assertSame(db, server.getDomains().get(0));
		db.removeFromParent();
		assertEquals(0, server.getDomains().size());
	}

	@Test
	public void columnTypesAreSorted()
	{
		VectorArray types = db.getColumnTypes();
		assertTrue(types.contains("INTEGER"));
		// Adjacent pairs must never compare as descending under the shared column type comparator.
		for (int i = 1; i < types.size(); i++)
			assertTrue(Domain.columnTypeComparator.compare(types.get(i - 1), types.get(i)) <= 0);
	}

	@Test
	public void browsesTheCatalog()
	{
		assertEquals("[APP, SALES, SYS]", db.getSchemas().toString());
		assertEquals("[CUSTOMER, ITEM, ORDERS]", db.getTables().toString());
		assertEquals("[BIG_ORDERS]", db.getViews().toString());
		assertEquals("[ORDERS_AUDIT]", db.getTriggers().toString());
		assertEquals("[TABLE_NAME]", db.getStoredStatements().toString());
		assertEquals("[UTILS]", db.getJarFiles().toString());
		assertEquals("[TO_UPPER]", db.getAliases().toString());
		assertEquals("[ORDERS_PUB]", db.getPublications().toString());
		// Objects read from the catalog count as saved.
		assertTrue(db.getTable("ORDERS").isSaved());
	}

	@Test
	public void loadsTableDetails()
	{
		// Loads the details up front so each list below is filled.
		db.loadAllTableDetails();
		Table orders = db.getTable("ORDERS");
		assertEquals("[ID, CUSTOMER_ID, TOTAL]", orders.getDomains().toString());
		// Keys come out with the foreign key first, and its type reads as a label from Key.TYPES.
		assertEquals("[ORDERS_CUSTOMER_FK, ORDERS_PK]", orders.getKeys().toString());
		assertEquals("Foreign Key", ((Key)orders.getKeys().get(0)).getType());
		assertEquals("[ORDERS_TOTAL_CK]", orders.getChecks().toString());
		assertEquals("[ITEM_ORDER_IX]", db.getTable("ITEM").getIndexes().toString());
		View view = db.getView("BIG_ORDERS", "SALES");
		assertEquals("[ID]", db.getViewColumns(view).toString());
		assertEquals("SELECT ID FROM SALES.ORDERS WHERE TOTAL > 100", db.getViewDefinition(view));
		// getColumns given a VARCHAR column yields two entries named NAME.
		assertEquals("[NAME, NAME]", db.getColumns(new Column("C", "VARCHAR")).toString());
	}

	@Test
	public void readsAndSavesDatabaseProperties() throws Exception
	{
		DatabaseProperty engine = (DatabaseProperty)db.getDatabaseProperties().get(0);
		// The first property reads as 4 and is saved as 8; a second save with no change reports
		// false.
		assertEquals("4", engine.getValue());
		engine.setValue("8");
		assertTrue(db.saveDatabaseProps());
		assertFalse(db.saveDatabaseProps());
		assertEquals("8", db.getDatabasePropValue(engine));
		// With the UUID row deleted on another connection, reloading leaves the second property
		// without a value, while the engine type is still read by its key.
		sql("delete from SYS.SYSPROPERTIES where NAME = ?", DatabaseProperty.UUID);
		db.initializeProperties();
		assertNull(((DatabaseProperty)db.getDatabaseProperties().get(1)).getValue());
		assertEquals("8", db.getDatabasePropValueByStringProp("db2j.engineType"));
	}

	@Test
	public void sourceOrTargetFollowsTheEngineType() throws Exception
	{
		// Engine type 4 makes a source; 8 makes a target with no publications; no properties make
		// neither, yet synchronization is still reported.
		assertTrue(db.isSourceDatabase());
		assertFalse(db.isTargetDatabase());
		sql("update SYS.SYSPROPERTIES set \"VALUE\" = ? where NAME = ?", "8", "db2j.engineType");
		// The cached answers must be cleared, since the change was made on another connection.
		db.cachedIsSource = db.cachedIsTarget = false;
		assertFalse(db.isSourceDatabase());
		assertTrue(db.isTargetDatabase());
		assertEquals(0, db.getPublications().size());
		sql("delete from SYS.SYSPROPERTIES");
		db.cachedIsSource = db.cachedIsTarget = false;
		assertFalse(db.isSourceDatabase() || db.isTargetDatabase());
		assertTrue(db.hasSynchronization());
	}

	@Test
	public void updateFollowsTheCatalog() throws Exception
	{
		// Loading these lists first means they hold the old catalog when update reconciles them.
		db.getTriggers();
		db.getStoredStatements();
		db.getAliases();
		Table local = db.createNewTable(db.getSchemaForName("SALES"));
		// t3 is ITEM and v1 the view; PAYMENT arrives with one DECIMAL column, a trigger and an
		// alias are added, and statements are emptied.
		sql("delete from SYS.SYSTABLES where TABLEID in (?, ?)", "t3", "v1");
		sql("insert into SYS.SYSTABLES (TABLEID, TABLENAME, TABLETYPE, SCHEMAID) values (?, ?, ?, ?)", "t4", "PAYMENT", "T", "s2");
		sql("insert into SYS.SYSCOLUMNS values (?, ?, ?, ?)", "t4", "AMOUNT", 1, "DECIMAL");
		sql("insert into SYS.SYSTRIGGERS (TRIGGERID, TRIGGERNAME, SCHEMAID) values (?, ?, ?)", "r2", "PAYMENT_AUDIT", "s2");
		sql("delete from SYS.SYSSTATEMENTS");
		sql("insert into SYS.SYSALIASES values (?, ?, ?, ?, ?)", "a2", "TO_LOWER", "s1", 0, "util.Text.toLower");
		db.update();
		// Only one session exists after update.
		assertEquals(1L, db.executeForObject("select count(*) from INFORMATION_SCHEMA.SESSIONS"));
		// The unsaved local table survives update and is placed before the newly read PAYMENT.
		assertEquals("[CUSTOMER, ORDERS, NEWTABLE1, PAYMENT]", db.getTables().toString());
		assertEquals("[]", db.getViews().toString());
		assertEquals("[ORDERS_AUDIT, PAYMENT_AUDIT]", db.getTriggers().toString());
		assertEquals("[]", db.getStoredStatements().toString());
		assertEquals("[TO_UPPER, TO_LOWER]", db.getAliases().toString());
		String script = db.getCreateString();
		assertTrue(script.contains("CREATE TABLE SALES.PAYMENT (AMOUNT DECIMAL)"));
		assertTrue(script.contains("CREATE TABLE APP.CUSTOMER (ID INTEGER, NAME VARCHAR)"));
		assertTrue(script.contains(local.getCreateString()));
	}

	@Test
	public void runsSql() throws Exception
	{
		assertEquals("CUSTOMER", db.executeForObject("select TABLENAME from SYS.SYSTABLES where TABLEID = 't1'"));
		// executeQuery swallows the error, while the _noCatch variant lets it through.
		db.executeQuery("select nothing");
		try {
			db.executeQuery_noCatch("select nothing");
			fail();
		} catch (Exception expected) {
		}
		// Reconnecting after close must give a working connection again.
		db.close();
		db.connect();
		assertEquals("ORDERS", db.executeForObject("select TABLENAME from SYS.SYSTABLES where TABLEID = 't2'"));
	}

	@Test
	public void readsAndSavesOldTriggerDefinitions() throws Exception
	{
		assertEquals("DELETE FROM SYS.SYSPUBITEMS WHERE ITEMID = ?", db.getOldTriggerDefinition("r1"));
		// An unknown trigger id yields the empty string.
		assertEquals("", db.getOldTriggerDefinition("r9"));
		Trigger trigger = db.getTrigger("ORDERS_AUDIT", "SALES");
		// The apostrophe checks that saving keeps a single quote intact in the stored definition.
		trigger.setDefinition("it's");
		db.saveOldTriggerDefinition(trigger);
		assertEquals("it's", db.executeForObject("select TRIGGERDEFINITION from SYS.SYSTRIGGERS where TRIGGERID = 'r1'"));
		sql("delete from SYS.SYSSTATEMENTS");
		// Once SYSSTATEMENTS is emptied, r1's old definition also reads back empty.
		assertEquals("", db.getOldTriggerDefinition("r1"));
	}

	@Test
	public void mapsTheLockGranularity() throws Exception
	{
		// Each sample table maps to a different level.
		assertEquals(0, db.getTableLockLevel(db.getTable("ORDERS")));
		assertEquals(1, db.getTableLockLevel(db.getTable("CUSTOMER")));
		assertEquals(2, db.getTableLockLevel(db.getTable("ITEM")));
	}

	@Test
	public void listsAPublicationsContents()
	{
		Publication pub = db.getPublication("ORDERS_PUB");
		// Each list's toString is concatenated in order, from tables through parameters and target
		// DDL to the ORDERS columns.
		assertEquals("[ORDERS][BIG_ORDERS][TO_UPPER][UTILS][TABLE_NAME][ORDERS_AUDIT][REGION]"
			+ "[CREATE INDEX ORDERS_TOTAL_IX ON SALES.ORDERS (TOTAL)][ID, CUSTOMER_ID, TOTAL]",
			"" + db.getPublicationTables(pub) + db.getPublicationViews(pub) + db.getPublicationAliases(pub)
			+ db.getPublicationJarFiles(pub) + db.getPublicationStoredStatements(pub)
			+ db.getPublicationTriggers(pub) + db.getPublicationParameters(pub)
			+ db.getPublicationTargetDDLItems(pub) + db.getPubColumnHolderColumns(db.getTable("ORDERS")));
	}

	@Test
	public void recompilesEveryStoredStatement() throws Exception
	{
		// The sample statements recompile; adding one with invalid text makes recompileAll throw.
		db.recompileAll();
		sql("insert into SYS.SYSSTATEMENTS values (?, ?, ?, ?)", "st3", "BROKEN", "s2", "SELECT FROM NOWHERE");
		try {
			db.recompileAll();
			fail();
		} catch (Exception expected) {
		}
	}

	@Test
	public void buildsTheUrlAndReadsTheId()
	{
		// The URL is the prefix, then the database name, then the configured attributes.
		assertEquals(ConnectionConfig.getFullURLPrefix() + name + ConnectionConfig.getAttributes(), db.getURL());
		db.connSource.setAttributes(";IFEXISTS=TRUE");
		// Re-initializing picks up the new attributes in place of the configured ones.
		db.initConnectionSource();
		assertEquals(ConnectionConfig.getFullURLPrefix() + name + ";IFEXISTS=TRUE", db.getURL());
		assertEquals("c0a80101-0000-4000-8000-00000000002a", db.getUUID().toString());
	}
}
