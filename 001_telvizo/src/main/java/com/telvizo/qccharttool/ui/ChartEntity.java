package com.telvizo.qccharttool.ui;

/**
 * A QC chart: its id, name, author and the column its rows are ordered by.
 */
public class ChartEntity {

	private Integer qcchartId;
	private String qcchartName;
	private String author;
	private String orderByColumn;

	public Integer getQcchartId() {
		return qcchartId;
	}

	public void setQcchartId(Integer qcchartId) {
		this.qcchartId = qcchartId;
	}

	public String getQcchartName() {
		return qcchartName;
	}

	public void setQcchartName(String qcchartName) {
		this.qcchartName = qcchartName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getOrderByColumn() {
		return orderByColumn;
	}

	public void setOrderByColumn(String orderByColumn) {
		this.orderByColumn = orderByColumn;
	}
}
