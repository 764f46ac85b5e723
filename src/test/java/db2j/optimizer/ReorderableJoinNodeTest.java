/*
 * Tests ReorderableJoinNode: rotating right-nested joins in reorderJoin and the cases where it
 * refuses, costing in optimize, pushing predicates down and pulling them up, and code generation
 * for reversed nodes. The helpers build every node through oc.getNode, so base tables and joins
 * are tied to whatever context oc holds when they are made. pair and tree fill the fields t, r and
 * j, which each test then inspects.
 */
package db2j.optimizer;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import db2j.bytecode.CodeStack;
import db2j.codegen.GenerationContext;
import db2j.compile.CostEstimate;
import db2j.compile.PredicateNode;
import java.util.Vector;
import org.junit.Test;

public class ReorderableJoinNodeTest {
	/**
	 * JUnit makes a new instance for each test, so every test starts with a fresh context; a test
	 * that needs another estimate must reassign oc before calling pair.
	 */
	OptimizerContext oc = context(0);
	PlanNode[] t;
	ReorderableJoinNode j, r;

	static OptimizerContext context(double estimate) {
		// The assertions below follow from the array {2, 5}. T0 as outer gives 2 + 2 * 5 = 12, T1
		// as outer gives 5 + 5 * 2 = 15, and either order gives 2 * 5 = 10 rows.
		return new OptimizerContext(new double[] {2, 5}, new CostEstimate(0, estimate, estimate), false);
	}

	static ColumnReference c(int n) {
		return new ColumnReference(n);
	}

	static AndNode and(ValueNode p) {
		// The result is a one-term conjunction: the given term followed by a bare ValueNode.
		return new AndNode(p, new ValueNode());
	}

	static AndNode eq(int a, int b) {
		return and(new EqualsOperatorNode(c(a), c(b)));
	}

	PlanNode table(int n) throws Exception {
		return (PlanNode) oc.getNode(OptimizerContext.FROM_BASE_TABLE, n, oc);
	}

	ReorderableJoinNode join(Object l, Object r, ValueNode c, boolean rev) throws Exception {
		return (ReorderableJoinNode) oc.getNode(OptimizerContext.REORDERABLE_JOIN, l, r, c, null, rev, null, oc);
	}

	/** r = R(T0, T1) */
	void pair(boolean rev) throws Exception {
		t = new PlanNode[] {table(0), table(1)};
		r = join(t[0], t[1], eq(0, 1), rev);
	}

	/** j = J(T0, r = R(T1, T2)) */
	void tree(ValueNode clause, boolean revJ, boolean revR) throws Exception {
		t = new PlanNode[] {table(0), table(1), table(2)};
		r = join(t[1], t[2], eq(1, 2), revR);
		j = join(t[0], r, clause, revJ);
	}

	@Test
	public void reorderJoinRotatesRightNestedJoin() throws Exception {
		tree(eq(0, 1), false, false);
		ValueNode cj = j.joinClause, cr = r.joinClause;
		j.resultColumns = new Vector();
		// J(T0, R(T1, T2)) becomes J(R(T0, T1), T2). The two nodes swap clauses, so 0 = 1 now sits
		// on the inner node and 1 = 2 on the outer one.
		assertTrue(j.reorderJoin(3));
		assertSame(r, j.leftChild);
		assertSame(t[2], j.rightChild);
		assertSame(t[0], r.leftChild);
		assertSame(t[1], r.rightChild);
		assertSame(cr, j.joinClause);
		assertSame(cj, r.joinClause);
		assertNull(j.resultColumns);
		assertNotNull(j.joinOrder);
	}

	@Test
	public void reorderJoinKeepsTreeWhenItCannotRotate() throws Exception {
		// Cases k = 0 to 3 each fail through the clause: a two-term conjunction, a self-equality,
		// a relational term that is not an equality, and an equality whose right side is not a
		// column.
		ValueNode[] clauses = {new AndNode(new EqualsOperatorNode(c(0), c(1)), eq(0, 2)), eq(0, 0),
			and(new BinaryRelationalOperatorNode(c(0), c(1))),
			and(new EqualsOperatorNode(c(0), new EqualsOperatorNode(c(1), c(1))))};
		for (int k = 0; k < 12; k++) {
			// Cases k = 4 to 11 use a rotatable clause and block the rotation some other way. Even
			// k alters j and odd k alters r: columns for k = 4 and 5, predicates for 6 and 7,
			// subqueries for 8 and 9. k = 10 reverses j and k = 11 reverses r.
			tree(k < 4 ? clauses[k] : eq(0, 1), k == 10, k == 11);
			JoinNode n = k % 2 == 0 ? j : r;
			switch (k / 2) {
			case 2:
				n.columns.add("c");
				break;
			case 3:
				n.predicates.add("p");
				break;
			case 4:
				n.subqueries = new Vector();
			}
			assertFalse(j.reorderJoin(3));
			assertSame(t[0], j.leftChild);
			assertSame(r, j.rightChild);
			assertSame(t[1], r.leftChild);
		}
	}

	@Test
	public void reorderJoinRenewsJoinWhoseLeftSubtreeMovedBesideAPlainJoin() throws Exception {
		tree(eq(0, 1), false, false);
		Object plain = oc.getNode(OptimizerContext.JOIN, table(3), table(4), eq(3, 4), null, null, null, oc);
		// After the call, j has been rotated inside top, and top's result columns and join order
		// show that top was rebuilt too.
		ReorderableJoinNode top = join(j, plain, eq(1, 3), false);
		top.resultColumns = new Vector();
		assertTrue(top.reorderJoin(5));
		assertSame(r, j.leftChild);
		assertNull(top.resultColumns);
		assertNotNull(top.joinOrder);
	}

	@Test
	public void optimizeExchangesReversedChildrenFirst() throws Exception {
		pair(true);
		// The reversed pair has its children swapped before costing, so T1 is costed as the outer
		// table.
		assertSame(r, r.optimize(1, oc, null));
		assertSame(t[1], r.leftChild);
		assertSame(t[0], r.rightChild);
		assertEquals(15, r.costEstimate.getEstimatedCost(), 0); // 5 + 5 * 2: T1 outer
		assertEquals(10, r.costEstimate.rowCount(), 0);
	}

	@Test
	public void optimizeCostsCheaperOrderOnlyWhenJoinOrderIsFree() throws Exception {
		// Set on a reorderable join, the free join order lets the cheaper order win: 12 with T0
		// outer, even though T1 is the left child. A plain JoinNode given the same order stays at
		// 15.
		Object free = oc.getNode(OptimizerContext.JOIN_ORDER, true, oc);
		JoinNode n = join(table(1), table(0), eq(0, 1), false);
		n.setJoinOrder((JoinOrderNode) free);
		assertEquals(12, n.optimize(1, oc, null).costEstimate.getEstimatedCost(), 0);
		n = (JoinNode) oc.getNode(OptimizerContext.JOIN, table(1), table(0), eq(0, 1), null, null, free, oc);
		assertEquals(15, n.optimize(1, oc, null).costEstimate.getEstimatedCost(), 0);
	}

	@Test
	public void optimizeRaisesRowCountToEstimateNeverLowers() throws Exception {
		oc = context(50);
		pair(false);
		CostEstimate e = r.optimize(1, oc, null).costEstimate;
		assertEquals(12, e.getEstimatedCost(), 0);
		// An estimate of 50 raises both row counts above the computed 10. An estimate of 5 leaves
		// them at 10.
		assertEquals(50, e.rowCount(), 0);
		assertEquals(50, e.singleScanRowCount(), 0);
		oc = context(5);
		pair(false);
		assertEquals(10, r.optimize(1, oc, null).costEstimate.rowCount(), 0);
	}

	@Test
	public void pushDownPredicate() throws Exception {
		pair(false);
		// These calls fill referencedTableMap, so the next assertion can show that
		// pushDownPredicate(null) clears it.
		t[0].getReferencedTableMap();
		t[1].getReferencedTableMap();
		assertSame(r, r.pushDownPredicate(null, 2));
		assertNull(t[0].referencedTableMap);
		assertNull(t[1].referencedTableMap);
		ValueNode flagged = new EqualsOperatorNode(c(0), c(1));
		flagged.flags = 1 << 25;
		assertSame(r, r.pushDownPredicate(new AndNode(flagged, new AndNode(new BinaryRelationalOperatorNode(c(0),
			c(1)), and(new EqualsOperatorNode(c(1), new ValueNode())))), 2));
		r.resultColumns = new Vector();
		r.setTableNumber(7);
		// A conjunction holding a self-equality turns r into a plain JoinNode that shares r's
		// children, clause, result columns, columns and table number.
		JoinNode p = (JoinNode) r.pushDownPredicate(new AndNode(new EqualsOperatorNode(c(0), c(0)), eq(0, 1)), 2);
		assertEquals(JoinNode.class, p.getClass());
		assertSame(t[0], p.leftChild);
		assertSame(t[1], p.rightChild);
		assertSame(r.joinClause, p.joinClause);
		assertSame(r.resultColumns, p.resultColumns);
		assertSame(r.columns, p.columns);
		assertEquals(7, p.tableNumber);
		pair(true);
		// A reversed pair is converted even when the conjunction holds only the self-equality.
		assertEquals(JoinNode.class, r.pushDownPredicate(eq(0, 0), 2).getClass());
	}

	@Test
	public void pushOptPredicateOnlyIntoLeftChildHoldingAllItsTables() throws Exception {
		pair(false);
		PredicateNode p = new PredicateNode(c(0));
		// c(0) touches only T0, so the predicate goes to the left child. The predicate on c(0) =
		// c(1) spans both tables and is refused.
		assertTrue(r.pushOptPredicate(p));
		assertFalse(r.pushOptPredicate(new PredicateNode(new EqualsOperatorNode(c(0), c(1)))));
		assertEquals(asList(p), t[0].predicates);
		assertTrue(r.predicates.isEmpty());
	}

	@Test
	public void pullUpPredicates() throws Exception {
		pair(false);
		PredicateNode pushable = new PredicateNode(c(0)), kept = new PredicateNode(new ValueNode());
		r.predicates.addAll(asList(pushable, kept));
		oc.predicates.addAll(r.predicates);
		t[0].predicates.add("a");
		t[1].predicates.add("b");
		QueryNode q = new QueryNode();
		r.pullUpPredicates(q);
		// The query receives both predicates, but only the one that cannot be pushed stays on r
		// and on oc. The subquery's list is the left child's.
		assertEquals(asList(pushable, kept), q.predicates);
		assertEquals(asList(kept), r.predicates);
		assertEquals(asList(kept), oc.predicates);
		assertEquals(asList("a"), r.getSubtreeQuery().predicates);
	}

	@Test
	public void generatePushesRightChildReversedAndFalseNullFlag() throws Exception {
		pair(true);
		CodeStack s = new CodeStack();
		r.generate(new GenerationContext(), s);
		// Generation emits the tables in construction order, followed by the reversed flag set to
		// true and two false flags.
		assertEquals("[join(table(0), table(1), true, false, false)]", s.toString());
	}

	@Test
	public void reversedNodeBeforeAndAfterOptimize() throws Exception {
		pair(true);
		assertSame(t[1], r.getLeftChild());
		assertSame(t[0], r.getRightChild());
		assertEquals("{0}", r.getReferencedBits(2).toString());
		r.optimize(1, oc, null);
		// While reversed, the getters show the opposite of the fields: before optimize they report
		// T1 first, after it T0 first. The referenced bits stay {0} both times.
		assertTrue(r.isReversed());
		assertSame(t[0], r.getLeftChild());
		assertSame(t[1], r.getRightChild());
		assertEquals("{0}", r.getReferencedBits(2).toString());
	}
}
