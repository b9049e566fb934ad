package com.telvizo.qccharttool.metricsevaluation;

import java.util.HashMap;

/**
 * The statistics of one extraction (one array), keyed by column name.
 */
public class ExtractionData {

	private String extractionName;
	private HashMap<String, DataValue> data = new HashMap<String, DataValue>();

	public String getExtractionName() {
		return extractionName;
	}

	public void setExtractionName(String extractionName) {
		this.extractionName = extractionName;
	}

	/**
	 * Adding a name again replaces its earlier value.
	 */
	public void addNameValue(String name, DataValue value) {
		data.put(name, value);
	}

	public HashMap<String, DataValue> getData() {
		return data;
	}
}
