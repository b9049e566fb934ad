package com.telvizo.cgh.dal.entity;

import java.io.Serializable;

/**
 * One condition of a filter: the metric named by the operand must have the given status. The
 * value is what the filter applies to; in a metric set filter, the metric set name.
 * prevConditionOperator ("AND" or "OR") joins it to the condition before.
 */
public class Condition implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String operand;
	private final String status;
	private final String value;
	private final String prevConditionOperator;

	public Condition(String operand, String status, String value, String prevConditionOperator) {
		this.operand = operand;
		this.status = status;
		this.value = value;
		this.prevConditionOperator = prevConditionOperator;
	}

	public String getOperand() {
		return operand;
	}

	public String getValue() {
		return value;
	}

	public String getPrevConditionOperator() {
		return prevConditionOperator;
	}

	/**
	 * Whether a metric's result status is the status this condition asks for.
	 */
	public boolean test(String resultStatus) {
		return status.equals(resultStatus);
	}
}
