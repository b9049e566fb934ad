package com.telvizo.qccharttool.metricsevaluation;

import java.util.LinkedHashMap;

/**
 * The output of the EvaluationEngine: one ExtractionResult per extraction name, in the order
 * they were added.
 */
public class ResultData {

	private LinkedHashMap<String, ExtractionResult> data = new LinkedHashMap<String, ExtractionResult>();

	public void addData(String extractionName, ExtractionResult extractionResult) {
		data.put(extractionName, extractionResult);
	}

	public LinkedHashMap<String, ExtractionResult> getData() {
		return data;
	}

	/**
	 * Every extraction's own XML, in order, inside one Results element.
	 */
	public String toXML() {
		StringBuilder xml = new StringBuilder("<Results>");
		for (ExtractionResult extractionResult : data.values()) {
			xml.append(extractionResult.toXML());
		}
		return xml.append("</Results>").toString();
	}
}
