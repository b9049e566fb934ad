package com.telvizo.cgh.application.framework;

import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.ui.MetricSetUtility;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts one job of the application from the command line, with the settings of cgh.properties
 * (each may be overridden by a Java system property of the same name):
 * <pre>
 *   import-metric-set FILE.xml   stores the metric set of a metric set file
 * </pre>
 */
public class CGHMain {

	public static void main(String[] args) throws Exception {
		System.exit(run(args));
	}

	/**
	 * Runs the command; returns the exit status, 0 for success.
	 */
	static int run(String[] args) throws Exception {
		if (args.length == 2 && args[0].equals("import-metric-set")) {
			return importMetricSet(args[1]);
		}
		System.err.println("usage: CGHMain import-metric-set FILE.xml");
		return 2;
	}

	private static int importMetricSet(String file) throws Exception {
		MetricSetEntity metricSet = new MetricSetEntity();
		metricSet.loadMetricSetFromXML(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		if (metricSet.getMetricsMap() == null) {
			System.err.println("Not a metric set file: " + file);
			return 1;
		}
		Integer id = new MetricSetUtility().importMetricSet(metricSet);
		System.out.println("Imported metric set '" + metricSet.getGroupName() + "' with id " + id);
		return 0;
	}
}
