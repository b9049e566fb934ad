/*
 * Holds one metric as eight mutable fields, each with a plain getter and setter; nothing is
 * checked, converted or derived, so a value reads back exactly as it was set, null included.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

/**
 * A row of dna_qcchart_metrics: one metric and its expression.
 */
public class DnaQcchartMetrics {

	private Integer metricId;
	private String metricName;
	private String expression;
	/**
	 * Boxed, so it can be null; unboxing getIsStandard into a boolean throws NullPointerException
	 * when it was never set.
	 */
	private Boolean isStandard;
	private String owner;
	/**
	 * Both dates are kept as text in whatever form the caller gives; no format is parsed or
	 * enforced here.
	 */
	private String createdOn;
	private String lastUpdatedOn;
	private String description;

	public DnaQcchartMetrics() {
	}

	/**
	 * Sets six fields; metricId and description stay null, so a caller that needs them must call
	 * their setters afterwards.
	 */
	public DnaQcchartMetrics(String metricName, String expression, Boolean isStandard, String owner, String createdOn, String lastUpdatedOn) {
		this.metricName = metricName;
		this.expression = expression;
		this.isStandard = isStandard;
		this.owner = owner;
		this.createdOn = createdOn;
		this.lastUpdatedOn = lastUpdatedOn;
	}

	public Integer getMetricId() {
		return metricId;
	}

	public void setMetricId(Integer metricId) {
		this.metricId = metricId;
	}

	public String getMetricName() {
		return metricName;
	}

	public void setMetricName(String metricName) {
		this.metricName = metricName;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public Boolean getIsStandard() {
		return isStandard;
	}

	public void setIsStandard(Boolean isStandard) {
		this.isStandard = isStandard;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public String getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setLastUpdatedOn(String lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
