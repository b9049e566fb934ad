package com.telvizo.cgh.dal.entity;

/**
 * One statistic, parameter or attribute of a microarray: its name, type and value as text.
 */
public class MicroArraySampleInfo {

	public String name;
	public String type;
	public boolean isStat;
	public String value;
}
