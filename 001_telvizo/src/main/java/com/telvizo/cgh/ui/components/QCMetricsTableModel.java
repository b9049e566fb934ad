package com.telvizo.cgh.ui.components;

import java.util.HashMap;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Base of the table models of the QC metrics tables. A subclass fills, per metric (row), its
 * value, preferred range and whether the value is in range; CGHSNPAttributeMap holds the
 * in-range flag by metric name.
 */
public abstract class QCMetricsTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	protected static Logger objLogger = Logger.getLogger(QCMetricsTableModel.class.getName());

	protected String[] metrics;
	protected HashMap<String, Boolean> CGHSNPAttributeMap;
	protected Boolean[] isInRange;
	protected Double[] values;
	protected String[] preferredRange;
}
