/*
 * Runs the database model end to end, then the optimizer's join reordering. A database is opened
 * and filled by a SQL script. Its schemas are reported one by one with the names of their tables,
 * views, triggers and stored statements. A table is added in SALES, the create script is printed
 * and the database is closed. The optimizer part builds a three-table join and generates code into
 * a stack before and after reorderJoin, so the two printouts can be compared.
 */
import db2j.bytecode.CodeStack;
import db2j.codegen.GenerationContext;
import db2j.compile.CostEstimate;
import db2j.config.ConnectionSource;
import db2j.domain.Database;
import db2j.domain.DatabaseServer;
import db2j.domain.Domain;
import db2j.optimizer.AndNode;
import db2j.optimizer.ColumnReference;
import db2j.optimizer.EqualsOperatorNode;
import db2j.optimizer.OptimizerContext;
import db2j.optimizer.ReorderableJoinNode;
import db2j.optimizer.ValueNode;
import java.util.Enumeration;
import java.util.Vector;

/** Drives the database model and the optimizer's join node as a caller would. */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		Database db = new Database("example", new ConnectionSource(), new DatabaseServer("local"));
		db.connect();
		db.executeQuery_noCatch("RUNSCRIPT FROM 'example/sample.sql'");
		// Each schema's name is matched against the schemaName of every listed object, and each
		// list prints as Vector.toString, such as [ORDERS, ITEMS].
		for (Enumeration en = db.getSchemas().elements(); en.hasMoreElements(); ) {
			String schema = ((Domain)en.nextElement()).getName();
			System.out.println(schema + ": tables " + inSchema(db.getTables(), schema)
				+ ", views " + inSchema(db.getViews(), schema)
				+ ", triggers " + inSchema(db.getTriggers(), schema)
				+ ", stored statements " + inSchema(db.getStoredStatements(), schema));
		}
		System.out.println("new table: " + db.createNewTable(db.getSchemaForName("SALES")).getName());
		System.out.println(db.getCreateString());
		db.close();
		reorderJoin();
	}

	/** Builds J(T0, R(T1, T2)) with T0-T1 on J and T1-T2 on R, and reorders it. */
	private static void reorderJoin() throws Exception
	{
		OptimizerContext oc = new OptimizerContext(new double[] {10, 20, 30}, new CostEstimate(0, 0, 0), true);
		Object[] t = new Object[3];
		for (int i = 0; i < 3; i++)
			t[i] = oc.getNode(OptimizerContext.FROM_BASE_TABLE, i, oc);
		// The inner join R takes T1 and T2 with the clause T1 = T2. R becomes the right input of
		// J, whose clause T0 = T1 ties the outer table to R's left table.
		Object r = oc.getNode(OptimizerContext.REORDERABLE_JOIN, t[1], t[2], equijoin(1, 2), null, false, null, oc);
		ReorderableJoinNode j = (ReorderableJoinNode)oc.getNode(OptimizerContext.REORDERABLE_JOIN,
			t[0], r, equijoin(0, 1), null, false, null, oc);
		// Each run gets its own stack, so the code generated after reordering is not appended to
		// the first printout.
		CodeStack before = new CodeStack(), after = new CodeStack();
		j.generate(new GenerationContext(), before);
		System.out.println("join before: " + before);
		System.out.println("reorderJoin: " + j.reorderJoin(3));
		j.generate(new GenerationContext(), after);
		System.out.println("join after:  " + after);
	}

	/** Ta.column = Tb.column, as a one-conjunct join clause. */
	private static ValueNode equijoin(int a, int b)
	{
		return new AndNode(new EqualsOperatorNode(new ColumnReference(a), new ColumnReference(b)), new ValueNode());
	}

	private static Vector inSchema(Vector domains, String schema)
	{
		Vector names = new Vector();
		// Names keep the domains' order. A domain whose schemaName is null never matches, because
		// equals is called on schema.
		for (Enumeration en = domains.elements(); en.hasMoreElements(); ) {
			Domain domain = (Domain)en.nextElement();
			if (schema.equals(domain.getSchemaName()))
				names.addElement(domain.getName());
		}
		return names;
	}
}
