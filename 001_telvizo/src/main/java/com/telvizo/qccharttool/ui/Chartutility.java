package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.util.Properties;

import org.springframework.dao.DataAccessException;

/**
 * Stores and lists the QC charts.
 */
public class Chartutility {

	/**
	 * The charts, chart name to chart id.
	 */
	public Properties getListOfCharts() throws CGHException {
		Properties charts = new Properties();
		try {
			NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.charts"),
					rs -> {
						charts.put(rs.getString(2), rs.getString(1));
					});
		} catch (DataAccessException e) {
			throw new CGHException(e);
		}
		return charts;
	}

	/**
	 * Stores the chart under its id, replacing a chart stored there before.
	 */
	public void setChartObject(ChartEntity chart) throws CGHException {
		try {
			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.set.chart"),
					chart.getQcchartId(), chart.getQcchartName(), chart.getAuthor(), chart.getOrderByColumn());
		} catch (DataAccessException e) {
			throw new CGHException(e);
		}
	}
}
