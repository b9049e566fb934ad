/*
 * Holds the limits of one metric within one metric set as a mutable bean. It has four *Constant
 * and four *Value limits, each group ordered upper, upper warning, lower warning, lower, plus two
 * ids, a threshold type, a calculation type and text bookkeeping fields. An instance is either
 * built empty and filled through setters, or built in one call through the full constructor.
 * queryName and isEvaluator have getters but no setters, so only that constructor can set them.
 */
package com.telvizo.qccharttool.metricsevaluation;

/**
 * The limits of one metric in one metric set. The *Value limits are the ones the EvaluationEngine
 * judges a metric by; a null limit is not set.
 */
public class ThresholdEntity {

	private Integer metricId;
	private Integer metricSetId;
	/**
	 * This field is boxed, so a threshold with no type stays null. When a metric set is loaded
	 * from XML, ThresholdType="2" becomes 2.
	 */
	private Integer thresholdType;
	private Integer calculationType;
	/**
	 * The constant limits are kept apart from the *Value limits, and nothing in this class derives
	 * one group from the other.
	 */
	private Double upperLimitConstant;
	private Double upperWarningLimitConstant;
	private Double lowerWarningLimitConstant;
	private Double lowerLimitConstant;
	/**
	 * When a set is loaded from XML, the exact text -10000.00000 becomes null, while -10000 is
	 * kept as a number. With only the hard limits set, a value inside them is Good. With no limits
	 * at all the result is NA.
	 */
	private Double upperLimitValue;
	private Double upperWarningLimitValue;
	private Double lowerWarningLimitValue;
	private Double lowerLimitValue;
	private String queryName;
	private String owner;
	private Boolean isEvaluator;
	/**
	 * The dates are plain strings, and no format is checked or imposed here.
	 */
	private String creationDate;
	private String lastUpdated;

	public ThresholdEntity() {
	}

	/**
	 * Takes every field in declaration order. Eight of the parameters are Doubles in a row, so
	 * swapping two limits still compiles. Arguments must follow upper, upper warning, lower
	 * warning, lower, first for the constants and then for the values.
	 */
	public ThresholdEntity(Integer metricId, Integer metricSetId, Integer thresholdType, Integer calculationType, Double upperLimitConstant, Double upperWarningLimitConstant, Double lowerWarningLimitConstant, Double lowerLimitConstant, Double upperLimitValue, Double upperWarningLimitValue, Double lowerWarningLimitValue, Double lowerLimitValue, String queryName, String owner, Boolean isEvaluator, String creationDate, String lastUpdated) {
		this.metricId = metricId;
		this.metricSetId = metricSetId;
		this.thresholdType = thresholdType;
		this.calculationType = calculationType;
		this.upperLimitConstant = upperLimitConstant;
		this.upperWarningLimitConstant = upperWarningLimitConstant;
		this.lowerWarningLimitConstant = lowerWarningLimitConstant;
		this.lowerLimitConstant = lowerLimitConstant;
		this.upperLimitValue = upperLimitValue;
		this.upperWarningLimitValue = upperWarningLimitValue;
		this.lowerWarningLimitValue = lowerWarningLimitValue;
		this.lowerLimitValue = lowerLimitValue;
		this.queryName = queryName;
		this.owner = owner;
		this.isEvaluator = isEvaluator;
		this.creationDate = creationDate;
		this.lastUpdated = lastUpdated;
	}

	public Integer getMetricId() {
		return metricId;
	}

	public void setMetricId(Integer metricId) {
		this.metricId = metricId;
	}

	public Integer getMetricSetId() {
		return metricSetId;
	}

	public void setMetricSetId(Integer metricSetId) {
		this.metricSetId = metricSetId;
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

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Boolean getIsEvaluator() {
		return isEvaluator;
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
