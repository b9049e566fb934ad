package com.telvizo.snp.misc;

import java.util.Map;

/**
 * The QC metrics of one record's SNP analysis, by metric name.
 */
public class SNPQCmetrics {

	private final String recordId;
	private final Map<String, Object> metrics;

	public SNPQCmetrics(String recordId, Map<String, Object> metrics) {
		this.recordId = recordId;
		this.metrics = metrics;
	}

	public String getRecordId() {
		return recordId;
	}

	public Map<String, Object> getMetrics() {
		return metrics;
	}
}
