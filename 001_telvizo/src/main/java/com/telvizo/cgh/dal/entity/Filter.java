package com.telvizo.cgh.dal.entity;

/**
 * A filter of the workflow. An including filter passes what meets its conditions, an excluding
 * one what does not.
 */
public class Filter {

	private final boolean includingFilter;
	private final Conditions conditions;

	public Filter(boolean includingFilter, Conditions conditions) {
		this.includingFilter = includingFilter;
		this.conditions = conditions;
	}

	public boolean isIncludingFilter() {
		return includingFilter;
	}

	public Conditions getConditions() {
		return conditions;
	}
}
