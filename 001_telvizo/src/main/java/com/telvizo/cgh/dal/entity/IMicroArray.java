package com.telvizo.cgh.dal.entity;

/**
 * A scanned microarray.
 */
public interface IMicroArray {

	String getId();

	String getName();
}
