package com.telvizo.cgh.dal.entity;

/**
 * QC metrics computed for a record beyond its metric set: the GC correction slope and the
 * normalized derivative log ratio spread. NaN when not computed.
 */
public class RecordQCMetrics {

	private final double gcCorrectionSlope;
	private final double derivative_LRSpread_Norm;

	public RecordQCMetrics(double gcCorrectionSlope, double derivative_LRSpread_Norm) {
		this.gcCorrectionSlope = gcCorrectionSlope;
		this.derivative_LRSpread_Norm = derivative_LRSpread_Norm;
	}

	public double getGcCorrectionSlope() {
		return gcCorrectionSlope;
	}

	public double getDerivative_LRSpread_Norm() {
		return derivative_LRSpread_Norm;
	}
}
