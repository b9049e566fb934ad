package com.telvizo.cgh.dal.entity;

import java.util.ArrayList;

/**
 * The conditions of a filter, in order.
 */
public class Conditions extends ArrayList<Condition> {

	private static final long serialVersionUID = 1L;
}
