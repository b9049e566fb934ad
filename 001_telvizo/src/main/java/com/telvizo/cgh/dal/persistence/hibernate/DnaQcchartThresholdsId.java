package com.telvizo.cgh.dal.persistence.hibernate;

/**
 * The key of a dna_qcchart_thresholds row: the metric set id and the metric id.
 */
public class DnaQcchartThresholdsId {

	private Integer metricSetId;
	private Integer metricId;

	public DnaQcchartThresholdsId() {
	}

	public DnaQcchartThresholdsId(int metricSetId, int metricId) {
		this.metricSetId = metricSetId;
		this.metricId = metricId;
	}

	public Integer getMetricSetId() {
		return metricSetId;
	}

	public void setMetricSetId(Integer metricSetId) {
		this.metricSetId = metricSetId;
	}

	public Integer getMetricId() {
		return metricId;
	}

	public void setMetricId(Integer metricId) {
		this.metricId = metricId;
	}
}
