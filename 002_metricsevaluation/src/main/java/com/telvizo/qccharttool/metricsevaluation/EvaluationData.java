package com.telvizo.qccharttool.metricsevaluation;

/**
 * The input of the EvaluationEngine: the extractions and the metric set to judge them by.
 */
public class EvaluationData {

	private ExtractionSetData extractionSetDataObject;
	private MetricSetEntity metricSetObject;

	public ExtractionSetData getExtractionSetDataObject() {
		return extractionSetDataObject;
	}

	public void setExtractionSetDataObject(ExtractionSetData extractionSetDataObject) {
		this.extractionSetDataObject = extractionSetDataObject;
	}

	public MetricSetEntity getMetricSetObject() {
		return metricSetObject;
	}

	public void setMetricSetObject(MetricSetEntity metricSetObject) {
		this.metricSetObject = metricSetObject;
	}
}
