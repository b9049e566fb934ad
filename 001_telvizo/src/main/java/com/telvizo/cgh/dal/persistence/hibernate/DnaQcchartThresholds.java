/*
 * Holds the limits of one metric in one metric set as boxed, mutable fields with plain getters and
 * setters. The key lives in a separate DnaQcchartThresholdsId object rather than in two fields
 * here. The only constructor leaves every field, the key included, null until it is set.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

/**
 * A row of dna_qcchart_thresholds: the limits of one metric in one metric set. A null limit
 * is not set.
 */
public class DnaQcchartThresholds {

	private DnaQcchartThresholdsId id;
	/**
	 * Both are integer codes whose meanings are not defined in this class; null means not set, and
	 * unboxing either into an int then throws NullPointerException.
	 */
	private Integer thresholdType;
	private Integer calculationType;
	/**
	 * The four limits (upper, upper warning, lower warning and lower) are each held twice, as a
	 * Constant field and as a Value field. This class keeps each pair independent and computes
	 * neither from the other, so the caller must set both fields of a pair.
	 */
	private Double upperLimitConstant;
	private Double upperWarningLimitConstant;
	private Double lowerWarningLimitConstant;
	private Double lowerLimitConstant;
	private Double upperLimitValue;
	private Double upperWarningLimitValue;
	private Double lowerWarningLimitValue;
	private Double lowerLimitValue;
	private String queryName;
	private String owner;
	private Boolean isEvaluator;
	/**
	 * Dates are kept as text. These are named creationDate and lastUpdated, unlike createdOn and
	 * lastUpdatedOn in DnaQcchartMetrics, so code copying between the two must map the names.
	 */
	private String creationDate;
	private String lastUpdated;

	public DnaQcchartThresholds() {
	}

	public DnaQcchartThresholdsId getId() {
		return id;
	}

	/**
	 * Stores the given key object itself, so changing that object later also changes the key of
	 * this row.
	 */
	public void setId(DnaQcchartThresholdsId id) {
		this.id = id;
	}

	public Integer getThresholdType() {
		return thresholdType;
	}

	public void setThresholdType(Integer thresholdType) {
		this.thresholdType = thresholdType;
	}

	public Integer getCalculationType() {
		return calculationType;
	}

	public void setCalculationType(Integer calculationType) {
		this.calculationType = calculationType;
	}

	public Double getUpperLimitConstant() {
		return upperLimitConstant;
	}

	public void setUpperLimitConstant(Double upperLimitConstant) {
		this.upperLimitConstant = upperLimitConstant;
	}

	public Double getUpperWarningLimitConstant() {
		return upperWarningLimitConstant;
	}

	public void setUpperWarningLimitConstant(Double upperWarningLimitConstant) {
		this.upperWarningLimitConstant = upperWarningLimitConstant;
	}

	public Double getLowerWarningLimitConstant() {
		return lowerWarningLimitConstant;
	}

	public void setLowerWarningLimitConstant(Double lowerWarningLimitConstant) {
		this.lowerWarningLimitConstant = lowerWarningLimitConstant;
	}

	public Double getLowerLimitConstant() {
		return lowerLimitConstant;
	}

	public void setLowerLimitConstant(Double lowerLimitConstant) {
		this.lowerLimitConstant = lowerLimitConstant;
	}

	public Double getUpperLimitValue() {
		return upperLimitValue;
	}

	public void setUpperLimitValue(Double upperLimitValue) {
		this.upperLimitValue = upperLimitValue;
	}

	public Double getUpperWarningLimitValue() {
		return upperWarningLimitValue;
	}

	public void setUpperWarningLimitValue(Double upperWarningLimitValue) {
		this.upperWarningLimitValue = upperWarningLimitValue;
	}

	public Double getLowerWarningLimitValue() {
		return lowerWarningLimitValue;
	}

	public void setLowerWarningLimitValue(Double lowerWarningLimitValue) {
		this.lowerWarningLimitValue = lowerWarningLimitValue;
	}

	public Double getLowerLimitValue() {
		return lowerLimitValue;
	}

	public void setLowerLimitValue(Double lowerLimitValue) {
		this.lowerLimitValue = lowerLimitValue;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Boolean getIsEvaluator() {
		return isEvaluator;
	}

	public void setIsEvaluator(Boolean isEvaluator) {
		this.isEvaluator = isEvaluator;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public String getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
}
