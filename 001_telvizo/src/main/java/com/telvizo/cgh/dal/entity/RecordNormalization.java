package com.telvizo.cgh.dal.entity;

/**
 * The normalization applied to a record's data. The QC metric views only hand it on.
 */
public class RecordNormalization {
}
