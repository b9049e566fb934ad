package com.telvizo.qccharttool.queryengine;

/**
 * One condition of a query of the QC chart tool.
 */
public class Condition {
}
