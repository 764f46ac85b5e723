/*
 * Declares what the database model needs from the engine: catalog listings, load methods that
 * refill the model's own tables in place, publication contents, database properties, raw queries
 * and recompilation. setSelectedDatabase comes first, because DefaultDomainConnection opens its
 * connection there and every other call uses it. close ends that connection.
 */
package db2j.connection;

import com.ibm.db2j.types.UUID;
import db2j.domain.Column;
import db2j.domain.Database;
import db2j.domain.DatabaseProperty;
import db2j.domain.Publication;
import db2j.domain.PublicationColumnHolder;
import db2j.domain.View;
import java.util.Properties;
import java.util.Vector;

/** The database model's connection to its database's engine. */
public interface DomainConnection
{
	void setSelectedDatabase(Database db) throws Exception;
	void close();
	/**
	 * In DefaultDomainConnection this returns the rows, each an Object[] of column values.
	 */
	Vector getContainer(String query) throws Exception;
	Object executeForObject(String query);
	void executeUpdate(String query);
	Vector getSchemas();
	/** The tables and the views: {tables, views}. */
	Vector[] getColumnHolders();
	Vector getTriggers();
	Vector getStoredStatementsAll();
	Vector getStoredStatementsNonSystem();
	Vector getJarFiles();
	Vector getAliases();
	/** Fills the database's publications. */
	void getPublications();
	void loadAllColumns();
	void loadAllIndexes();
	void loadAllChecks();
	void loadAllKeys();
	Vector getColumns(Column column);
	Vector getViewColumns(View view);
	String getViewDefinition(View view);
	Vector getColumnTypes();
	char getTableLockGranularityForId(String id) throws Exception;
	Vector getPublicationTables(Publication pub);
	Vector getPublicationViews(Publication pub);
	Vector getPublicationAliases(Publication pub);
	Vector getPublicationJarFiles(Publication pub);
	Vector getPublicationStoredStatements(Publication pub);
	Vector getPublicationTriggers(Publication pub);
	Vector getPublicationParameters(Publication pub);
	Vector getPublicationTargetDDLItems(Publication pub);
	Vector getPubColumnHolderColumns(PublicationColumnHolder ch);
	String getDatabaseProperty(String name);
	Properties getDatabaseProperties();
	String getDatabasePropValue(DatabaseProperty property);
	String getDatabasePropValueByStringProp(String property);
	boolean saveDatabaseProps(Vector properties) throws Exception;
	UUID getDatabaseUUID();
	void recompileAll() throws Exception;
}
