package db2j.optimizer;

import db2j.compile.CostEstimate;
import db2j.compile.PredicateNode;
import db2j.error.StandardException;
import db2j.util.TableMap;

public class ReorderableJoinNode extends JoinNode {
    public static final String COPYRIGHT = "(C) Copyright Example Holdings 2001.";

    private boolean reversed;
    /**
     * Set by optimize once the reversed children have been physically exchanged. getReferencedBits
     * reads it to find the logical right child.
     */
    private boolean swapped = false;

    /**
     * Initializer for a ReorderableJoinNode. 
     */
    
    public void init(Object leftNode,
		     Object rightNode,
		     Object joinClause,
		     Object tableProperties,
		     Object reversed,
		     Object joinOrderStrategy) 
	throws StandardException
    {
	super.init(leftNode, 
		   rightNode, 
		   joinClause,
		   tableProperties,
		   null,
		   joinOrderStrategy);
	// reversed must be a Boolean. A null here throws NullPointerException.
	this.reversed = ((Boolean) reversed).booleanValue();

	dependent = false;
    }

    public boolean pushOptPredicate(PredicateNode predicate) 
        throws StandardException
    {

        OptimizableJoin outer = (OptimizableJoin) super.leftChild;

        // The predicate is pushed only when every table it references lies in the left child.
        // Otherwise false tells the caller to keep it here.
        if (outer.getReferencedTableMap().contains(predicate.getReferencedMap())) {
            return outer.pushOptPredicate(predicate);
        }
        else {
            return false;
        }
    }

    public String toString() 
    {
        return "";
    }

    public PlanNode optimize(int outerRows,
                             OptimizerContext oc,
                             JoinOrderNode parent) 
	throws StandardException
    {
	/* if 'reversed' is true, change order of children */
	if (reversed) {
	    PlanNode temp = super.leftChild;
	    super.leftChild = this.rightChild;
	    this.rightChild = temp;
	    swapped = true;
	}
	return super.optimize(outerRows, oc, parent);
    }

    public void pullUpPredicates(QueryNode subtree) throws StandardException
    {
        OptimizableJoin l = (OptimizableJoin) super.leftChild;
        OptimizableJoin r = (OptimizableJoin) this.rightChild;
        pushPredicates(subtree);
        
        // The loop walks backwards so that remove(i) does not shift entries that have not been
        // visited yet.
        for (int i = predicates.size() - 1; i >= 0; i--) {
            OptPredicate p = (OptPredicate) predicates.get(i);
            if (p.isPushable()) {
                getRemovalHelper().removePredicate(p);
                predicates.remove(i);
            }
        }
        QueryNode n = (QueryNode) getNodeFactory().getNode(OptimizerContext.QUERY,
                                                           getContextManager());
        l.pullUpPredicates(getSubtreeQuery());
        r.pullUpPredicates(n);
    }

    public boolean reorderJoin(int numTables) throws StandardException
    {
	boolean moved = false;
	boolean local = false;
        PlanNode left;
        PlanNode right;
	// left and right hold the logical order, undoing any reversal of the stored fields.
	if (reversed) {
	    left = this.rightChild;
	    right = super.leftChild;
	}
	else { 
	    // the normal case
	    left = super.leftChild;
	    right = this.rightChild;
	}
	super.prepareForReorder();
	
	// nothing can be done when both children are base tables
	if (left instanceof FromBaseTable && 
	    right instanceof FromBaseTable) {
	    return finishJoin(moved);
	}

	// if left child is a reorderable join, recurse into it
	if (left instanceof ReorderableJoinNode) {
	     moved = ((ReorderableJoinNode) left).reorderJoin(numTables)
                || moved;
	} else if (!(left instanceof FromBaseTable)) {
            return finishJoin(moved);
	}

	// if right child is a reorderable join, recurse into it
	if (right instanceof ReorderableJoinNode) {
	     moved = ((ReorderableJoinNode) right).reorderJoin(numTables)
                || moved;
	} else if (!(right instanceof FromBaseTable)) {
            // as at every other exit, a moved left subtree renews this join
            return finishJoin(moved);
	}

	// a swap is only tried when neither this node nor the
	// right child is reversed
	if (!reversed &&
	    (!(right instanceof ReorderableJoinNode) || 
	     !(((ReorderableJoinNode) right).reversed))) {
	    TableMap left_map =
		left.getReferencedTables(numTables);	    
	    TableMap right_map = 
		right.getReferencedTables(numTables);
	    if (right_map == null || 
		 left_map == null) {
		return finishJoin(moved); // can't do anything further
	    }

            // every conjunct must be an equijoin between column
            // references of the two children
            ValueNode node = this.joinClause;
            // Each AndNode carries one conjunct as its left operand and the rest of the chain as
            // its right. The walk stops at the first operand that is not an AndNode.
            while (node instanceof AndNode) {
		AndNode andNode = (AndNode) node;
		ValueNode predicate = andNode.getLeftOperand(); 
                    
		// only look at EQUIJOINs 
		if (!(predicate instanceof EqualsOperatorNode) || 
		    !predicate.isEquijoin())
		    return finishJoin(moved); 
		BinaryRelationalOperatorNode bon = 
		    (BinaryRelationalOperatorNode) predicate;
		ValueNode leftOperand = bon.getLeftOperand();
		ValueNode rightOperand = bon.getRightOperand();
		if (!(leftOperand instanceof ColumnReference) ||
		    !(rightOperand instanceof ColumnReference)) {
		    return finishJoin(moved);
		}
                    
		// Each equijoin must link the two sides: if the left operand's table is in the left map,
		// the right operand's must be in the right map, and the other way round. Two operands from
		// the same side, or from neither side, end the attempt.
		boolean stuck = false;
		boolean leftOperandOnLeft = false;
		// check column reference on left side
		if (left_map.get(((ColumnReference) leftOperand).
				 getTableNumber())) {
		    leftOperandOnLeft = true;
		    stuck = true;
		} else if (right_map.get(((ColumnReference) leftOperand).
					 getTableNumber()))
		    stuck = true;
		else 
		    return finishJoin(moved); // we're stuck here!
		  
		// check column reference on right
		boolean rightOperandOpposite = false;
		if (!leftOperandOnLeft && left_map.get(((ColumnReference) rightOperand).
				       getTableNumber()))
		    rightOperandOpposite = true;
		else if (leftOperandOnLeft && right_map.get(((ColumnReference) rightOperand).
					    getTableNumber()))
		    rightOperandOpposite = true;
		else
		    return finishJoin(moved); // we're stuck here!
                    
		// look at the rest of the conjuncts 
		node = andNode.getRightOperand();
	    }

		// the join clause must not reference any table of
		// the right child's inner side
		boolean canSwap = false;
		// canSwap stays false unless the right child is a ReorderableJoinNode, so only a
		// right-nested reorderable join is ever rotated. The casts below rely on the loop above
		// having accepted every conjunct as an equijoin of two column references.
		if (right instanceof ReorderableJoinNode) {
		    TableMap innerBits =
			((ReorderableJoinNode) right).getReferencedBits(numTables);
		    ValueNode clause = this.joinClause;
		    canSwap = true;
		    while (clause instanceof AndNode) {
			AndNode conjunct = (AndNode) clause;
			BinaryRelationalOperatorNode comparison =
			    (BinaryRelationalOperatorNode) conjunct.getLeftOperand();
			ValueNode leftOperand = comparison.getLeftOperand();
			ValueNode rightOperand = comparison.getRightOperand();
			if (innerBits.get(((ColumnReference) leftOperand).getTableNumber()) ||
			    innerBits.get(((ColumnReference) rightOperand).getTableNumber())) {
			    canSwap = false;
			    break;
			}
			clause = conjunct.getRightOperand();
		    }
		}
		if (!canSwap) {
		    return finishJoin(moved);
		}

		// only swap when neither node has columns, predicates
		// or subqueries
		if (columns.size() != 0 || 
		    ((JoinNode) right).columns.size() != 0 ||
		    predicates.size() != 0 || 
		    ((JoinNode) right).predicates.size() != 0 ||
		    subqueries != null ||
		    ((JoinNode) right).subqueries != null) {
		    return finishJoin(moved);
		}
		// local records that this node changed shape. It is returned in place of moved, whatever
		// the recursion below reports.
		local = true;
        
		// SWAP HERE

                PlanNode l = ((ReorderableJoinNode) right).leftChild;
                PlanNode r = ((ReorderableJoinNode) right).rightChild;

                // Make new node from right node.
		((ReorderableJoinNode) right).rightChild = l;
                ((ReorderableJoinNode) right).leftChild = left; 
                
		ValueNode swapClause = this.joinClause;
		this.joinClause = 
		    ((ReorderableJoinNode) right).joinClause;
		((ReorderableJoinNode) right).joinClause = swapClause;

                JoinOrderNode join_order =
                    (JoinOrderNode) getNodeFactory().getNode(OptimizerContext.JOIN_ORDER,
                                                             getNodeFactory().doJoinOrderOptimization(),
                                                             getContextManager());
            
		super.leftChild = right;
                this.rightChild = r;
                // The result columns are cleared because they no longer match the reshaped
                // subtree.
                super.leftChild.resultColumns = null;
		((JoinNode) super.leftChild).setJoinOrder(join_order);

		// recursively maintain join tree with main left child.
		((ReorderableJoinNode) super.leftChild).reorderJoin(numTables);
		return finishJoin(local);
        } else {
            return finishJoin(moved);
        }
    }

    /**
     * When the tree moved, this clears the result columns and installs a fresh join order node.
     * The flag is returned unchanged.
     */
    public boolean finishJoin(boolean moved) throws StandardException {
        if (moved) {
            this.resultColumns = null;
            setJoinOrder(
                (JoinOrderNode) getNodeFactory().getNode(OptimizerContext.JOIN_ORDER,
                                                         getNodeFactory().doJoinOrderOptimization(),
                                                         getContextManager()));
        }
        return moved;
    }

    /**
     * Push the given predicate down. A plain join node is returned
     * instead of this node when an equality conjunct references a
     * table already referenced by the inner child.
     *
     * @param topPredicate   The predicate
     * @param numTables      Number of tables in this query block
     *
     * @return the join to use in place of this node
     */
    public OptimizableJoin pushDownPredicate(ValueNode topPredicate,
                                             int numTables)
	throws StandardException
    {
        // With no predicate, the only work is resetting both children's table maps.
        if (topPredicate == null) {
            super.leftChild.resetTableMap();
            this.rightChild.resetTableMap();
            return this;
        }
        
        super.pushDownPredicate(topPredicate, numTables);

        // innerTables collects the tables of the logical inner child: rightChild normally, or
        // leftChild when reversed.
        TableMap innerTables = new TableMap(numTables);
        PlanNode child;

	if (reversed) {
            child = super.leftChild;
	}
	else {
            child = this.rightChild;
        }

        child.setReferencedTables(innerTables);

        // deal with each conjunct in turn
        ValueNode node = topPredicate;
        while (node instanceof AndNode) {
            AndNode andNode = (AndNode) node;
            ValueNode predicate = andNode.getLeftOperand();

            // Conjuncts carrying flag 25 are skipped.
            if (predicate.hasFlag(25)) {
		node = andNode.getRightOperand();
                continue;
	    }

            // only equality predicates are considered
            if (!(predicate instanceof EqualsOperatorNode)) {
        		node = andNode.getRightOperand();
                continue;
            }

            //tables referenced in this predicate
            TableMap predicateTables = new TableMap(numTables);
            // A conjunct whose tables cannot be collected is skipped.
            if (!predicate.collectTables(predicateTables, true)) {
                node = andNode.getRightOperand();
                continue;
            }

            //does the predicate reference a table of the inner child?
            boolean referencesInnerTable = false;
            for (int i = 0; i < numTables; i++) {
                if (predicateTables.get(i) && innerTables.get(i)) {
                    referencesInnerTable = true;
                    break;
                }
            }
        
            // The first equality conjunct that shares a table with the inner child ends the walk.
            // It returns a plain join over the same children, clause and result columns, and the
            // caller uses that join in place of this node.
            if (referencesInnerTable) {
                JoinNode tmpJoinNode = 
                    (JoinNode) getNodeFactory().getNode(OptimizerContext.JOIN,
                            this.leftChild,
                            this.rightChild,
                            this.joinClause,
                            null,
                            this.resultColumns,
                            null,
                            getContextManager());
                tmpJoinNode.setReferencedColumns(referencedColumns);
                tmpJoinNode.setColumns(columns);
                tmpJoinNode.setTableNumber(tableNumber);
                
                return tmpJoinNode;
            }

		node = andNode.getRightOperand();
        }

        super.leftChild.resetTableMap();
        this.rightChild.resetTableMap();
        return this;
    }



    /**
     * This only ever raises the row count, never lowers it. With cost at 10 rows and an estimate
     * of 50, both row-count arguments become 50 and the estimated cost is kept.
     */
    protected void adjustRowCount(CostEstimate cost) {
        CostEstimate oe = getOptimizerCost().getRowCountEstimate();

        if (cost.rowCount() < oe.rowCount()) {
            cost.setCost(cost.getEstimatedCost(),
                         oe.rowCount(),
                         oe.rowCount());
        }
    }

    /**
     * This driver method calls a protected generation implementation
     * that handles the addition of the reversed arguments
     *
     * @param context The generation context
     * @param stack   The stack for building things.
     */
    public void generate(db2j.codegen.GenerationContext context, db2j.bytecode.CodeStack stack) 
	throws StandardException 
    {
        super.generateWithArgs(context, stack, 3);
    }

    protected int generateSelf(db2j.codegen.GenerationContext context, db2j.bytecode.CodeStack stack) 
        throws StandardException
    {
        // This pushes exactly two values, the generated right child and the reversed flag. That
        // count must match the return value and the +2 in getExtraArgCount.
        rightChild.getGenerator().generate(context, stack);
        stack.push(reversed);
        return 2;
    }

    protected int getExtraArgCount() {
        return super.getExtraArgCount() + 2;
    }

    protected void pushNullFlag(db2j.codegen.GenerationContext context, db2j.bytecode.CodeStack stack) {
        stack.push(false);
    }

    PlanNode getLeftChild() {
	if (reversed)
	    return this.rightChild;
	else
	    return super.leftChild;
    }

    PlanNode getRightChild() {
	if (reversed)
	    return super.leftChild;
	else
	    return this.rightChild;
    }
    
    public boolean isReversed() {
        return reversed;
    }

    /**
     * While reversed and not yet swapped by optimize, the logical right child is held in
     * leftChild. Once optimize has exchanged the fields, it is held in rightChild.
     */
    public TableMap getReferencedBits(int nt) 
        throws StandardException {
        // tables of the logical right child, allowing for a swap done by optimize
        if (reversed && !swapped)
            return super.leftChild.getReferencedTables(nt);
        else
            return rightChild.getReferencedTables(nt);
    }

}
