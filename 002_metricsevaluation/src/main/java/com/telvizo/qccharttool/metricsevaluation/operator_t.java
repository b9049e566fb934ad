package com.telvizo.qccharttool.metricsevaluation;

/**
 * An operator token of the ExpressionEvaluator and its precedence.
 */
class operator_t {

	String op;
	int precedence;

	operator_t(String op, int precedence) {
		this.op = op;
		this.precedence = precedence;
	}
}
