/*
 * Holds one metric set as six mutable fields with plain getters and setters; the no-argument
 * constructor leaves every field null until its setter is called.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

/**
 * A row of dna_qcchart_metricsetslist: one metric set. listOfMetrics holds its metric ids,
 * separated by commas.
 */
public class DnaQcchartMetricsetslist {

	private Integer groupId;
	private String groupName;
	private String createdOn;
	private String metricSetType;
	private String description;
	/**
	 * Kept as raw text and not parsed here: the caller must split a value such as "3,7,12" on
	 * commas to get metric ids 3, 7 and 12, and an unset list reads as null.
	 */
	private String listOfMetrics;

	public DnaQcchartMetricsetslist() {
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public String getMetricSetType() {
		return metricSetType;
	}

	public void setMetricSetType(String metricSetType) {
		this.metricSetType = metricSetType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getListOfMetrics() {
		return listOfMetrics;
	}

	public void setListOfMetrics(String listOfMetrics) {
		this.listOfMetrics = listOfMetrics;
	}
}
