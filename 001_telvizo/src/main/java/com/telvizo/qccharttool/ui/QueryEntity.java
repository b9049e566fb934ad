package com.telvizo.qccharttool.ui;

/**
 * A saved query of the QC chart tool.
 */
public class QueryEntity {
}
