package com.telvizo.qccharttool.ui;

/**
 * A metric of the QC chart tool; the metric set DAO makes the ids of its log entries from it.
 */
public class Metric {
}
