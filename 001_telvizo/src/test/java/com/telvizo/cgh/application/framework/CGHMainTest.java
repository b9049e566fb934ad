package com.telvizo.cgh.application.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvizo.cgh.TestDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

public class CGHMainTest {

	@Before
	public void reset() {
		TestDatabase.reset();
	}

	/** Runs a command of the start class; returns what it printed, then its exit status. */
	static String[] run(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			int status = CGHMain.run(args);
			return new String[] {printed.toString(), String.valueOf(status)};
		} finally {
			System.setOut(out);
		}
	}

	static File file(String text) throws Exception {
		File file = File.createTempFile("cghmain", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void importMetricSetStoresTheSetItsMetricsAndThresholds() throws Exception {
		assertEquals("Imported metric set 'SetA' with id 1\n0", String.join("", run("import-metric-set", file(TestDatabase.SET_A).getPath())));
		assertEquals("Imported metric set 'SetB' with id 2\n0", String.join("", run("import-metric-set", file(TestDatabase.SET_B).getPath())));
		assertEquals("1,2,3,", TestDatabase.row("select listofmetrics from dna_qcchart_metricsetslist where groupname = 'SetA'").get("listofmetrics"));
		assertEquals("1,4,", TestDatabase.row("select listofmetrics from dna_qcchart_metricsetslist where groupname = 'SetB'").get("listofmetrics"));
		assertEquals(8.0, TestDatabase.row("select upperlimitvalue from dna_qcchart_thresholds where metricsetid = 2 and metricid = 1").get("upperlimitvalue"));
		assertEquals(4, TestDatabase.jdbc().queryForObject("select count(*) from dna_qcchart_metrics", Integer.class).intValue());
		// importing a set again refills it rather than adding a second one
		run("import-metric-set", file(TestDatabase.SET_A).getPath());
		assertEquals(2, TestDatabase.jdbc().queryForObject("select count(*) from dna_qcchart_metricsetslist", Integer.class).intValue());
		assertEquals("1,2,3,", TestDatabase.row("select listofmetrics from dna_qcchart_metricsetslist where groupname = 'SetA'").get("listofmetrics"));
	}

	@Test
	public void importMetricSetRejectsAFileThatIsNoMetricSet() throws Exception {
		assertEquals("1", run("import-metric-set", file("not xml").getPath())[1]);
		assertTrue(TestDatabase.jdbc().queryForList("select * from dna_qcchart_metricsetslist").isEmpty());
	}
}
