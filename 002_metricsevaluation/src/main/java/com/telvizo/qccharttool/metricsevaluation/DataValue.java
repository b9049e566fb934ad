package com.telvizo.qccharttool.metricsevaluation;

/**
 * One value of an extraction column, kept as text together with its declared type.
 */
public class DataValue {

	private String value;
	private String valueType;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}
}
