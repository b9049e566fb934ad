/*
 * Runs `Tester.FE` end to end on fixture files written to fixed C: drive paths. It captures what
 * Tester's logger writes at DEBUG level, checks that the Results XML is logged, and checks the
 * plain log file after two runs. Noise is 3, under its upper warning of 5, so it counts as
 * Excellent.
 */
package com.telvizo.qccharttool.metricsevaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class TesterTest {

	static void write(String name, String text) throws Exception {
		Files.write(new File(name).toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void feEvaluatesTheMetricSetItReads() throws Exception {
		write("C:\\MS.xml", "<MetricSetFile><MetricSet Name=\"MySet\"><Metric Name=\"Noise\" Expression=\"gNoise\" "
				+ "UpperLimitValue=\"10\" UpperWarningLimitValue=\"5\"/></MetricSet></MetricSetFile>");
		write("C:\\Stat.xml", "<StatsTable><Stat type=\"float\" name=\"gNoise\" value=\"3\"/></StatsTable>");
		// a first run, with no log file yet
		new File("c:\\MetricSetEvalLogger.txt").delete();
		Logger logger = Logger.getLogger(Tester.class.getName());
		StringWriter logged = new StringWriter();
		// An in-memory appender collects the logged text. It is removed in `finally` so it does
		// not stay attached to the shared logger.
		WriterAppender appender = new WriterAppender(new SimpleLayout(), logged);
		logger.addAppender(appender);
		logger.setLevel(Level.DEBUG);
		try {
			new Tester().FE();
		} finally {
			logger.removeAppender(appender);
		}
		assertTrue(logged.toString(), logged.toString().contains("DEBUG - <Results><Extraction Ordinal = \"1\" MetricSetName = \"MySet\""
				+ " Metrics_InExcellentRange = \"1\" Metrics_InGoodRange = \"0\" Metrics_InPoorRange = \"0\"><Metric Name = \"Noise\""));
		assertEquals("Evaluation Step started\r\nEvaluation Step Ended\r\n",
				new String(Files.readAllBytes(new File("c:\\MetricSetEvalLogger.txt").toPath()), "UTF-8"));
		// a later run starts the log afresh
		new Tester().FE();
		assertEquals("Evaluation Step started\r\nEvaluation Step Ended\r\n",
				new String(Files.readAllBytes(new File("c:\\MetricSetEvalLogger.txt").toPath()), "UTF-8"));
	}
}
