/*
 * Plain serializable record for one metric definition: id, name, expression, standard flag, owner
 * and two timestamps kept as text. Most getters turn a null field into an empty string; the id,
 * flag and timestamp fields also expose raw getters that can return null.
 */
package com.telvizo.qccharttool.metricsevaluation;

import java.io.Serializable;

public class MetricEntity implements Serializable {
	
	/**
	 * Null until setMetricId; loadMetricSetFromXML in MetricSetEntity assigns each metric its
	 * 1-based position in the document.
	 */
	private Integer metricId;
	private String metricName;
	private String expression;
	private Boolean isStandard;
	private String owner;
	private String createdOn;
	private String lastUpdatedOn;

	public MetricEntity() {
	}
	
	public MetricEntity(String metricName) {
		this.metricName = metricName;
	}
	
	/**
	 * Multiple arguement constructor which will be used to initialise all the data for given Metric.
	 * @param metricName
	 * @param expression
	 * @param isStandard
	 * @param owner
	 * @param createdOn
	 * @param lastUpdatedOn
	 */
	public MetricEntity(String metricName, String expression, Boolean isStandard, String owner, String createdOn, String lastUpdatedOn) {
		// This constructor leaves metricId null, so getMetricIdString returns "" until an id is
		// set.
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

	/**
	 * Id 7 gives "7"; an unset id gives "" rather than null.
	 */
	public String getMetricIdString() {
		if (metricId != null) {
			return metricId.toString();
		} else {
			return "";
		}
	}
	
	public void setMetricId(Integer metricId) {
		this.metricId = metricId;
	}

	/**
	 * Name, expression and owner have no raw getter, so a caller never reads null back from them
	 * even after a setter stores null.
	 */
	public String getMetricName() {
		if (metricName != null) {
			return metricName;
		} else {
			return "";
		}
	}

	public void setMetricName(String metricName) {
		this.metricName = metricName;
	}

	public String getExpression() {
		if (expression != null) {
			return expression;
		} else {
			return "";
		}
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public Boolean getIsStandard() {
		return isStandard;
	}

	/**
	 * Gives "true" or "false" from Boolean.toString, or "" when unset.
	 */
	public String getIsStandardString() {
		if (isStandard != null) {
			return isStandard.toString();
		} else {
			return "";
		}
	}
	
	public void setIsStandard(Boolean isStandard) {
		this.isStandard = isStandard;
	}

	public String getOwner() {
		if (owner != null) {
			return owner;
		} else {
			return "";
		}
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * May return null; getCreatedOnString is the null-free form, and getLastUpdatedOn mirrors this
	 * pair.
	 */
	public String getCreatedOn() {
		return createdOn;
	}

	public String getCreatedOnString() {
		if (createdOn != null) {
			return createdOn;
		} else {
			return "";
		}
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

	public String getLastUpdatedOnString() {
		if (lastUpdatedOn != null) {
			return lastUpdatedOn;
		} else {
			return "";
		}
	}
	
}
