package com.telvizo.qccharttool.queryengine;

/**
 * A query of the QC chart tool's query engine.
 */
public class Query {
}
