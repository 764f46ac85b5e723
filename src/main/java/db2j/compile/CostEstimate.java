/*
 * Holds a plan's cost, row count and single-scan row count as one set of values.
 */
package db2j.compile;

/** The estimated cost and row counts of a plan. */
public class CostEstimate {
	private double cost;
	private double rowCount;
	private double singleScanRowCount;

	public CostEstimate(double cost, double rowCount, double singleScanRowCount) {
		// Goes through setCost, so construction and later updates always assign all three values
		// together.
		setCost(cost, rowCount, singleScanRowCount);
	}

	public void setCost(double cost, double rowCount, double singleScanRowCount) {
		this.cost = cost;
		this.rowCount = rowCount;
		this.singleScanRowCount = singleScanRowCount;
	}

	public double getEstimatedCost() {
		return cost;
	}

	public double rowCount() {
		return rowCount;
	}

	public double singleScanRowCount() {
		return singleScanRowCount;
	}
}
