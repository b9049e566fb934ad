/*
 * Drives the command-line entry CGHMain.run through its import-metric-set and qc-filter commands
 * against an emptied test database, capturing what it prints and the status it returns. Metric set
 * XML and FE text inputs are written to temporary files, and SetA's limits decide which inputs
 * pass. The passing paths or microarray ids are then checked in the printed summary and in the
 * WorkSpace entries the command leaves behind. importSetA and feFile are public so other tests can
 * build the same set and inputs.
 */
package com.telvizo.cgh.application.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvizo.cgh.TestDatabase;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.ui.MetricSetUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class CGHMainTest {

	@Before
	public void reset() {
		// Truncating every table and restarting identities gives the first imported set and metric
		// id 1, which the id assertions below rely on.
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
			// Restored in finally so a run that throws does not leave later output captured.
			System.setOut(out);
		}
	}

	static File file(String text) throws Exception {
		File file = File.createTempFile("cghmain", ".xml");
		// Removed when the JVM exits, so repeated runs leave no temporary files behind.
		file.deleteOnExit();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void importMetricSetStoresTheSetItsMetricsAndThresholds() throws Exception {
		// String.join concatenates the printed text and the status, so an expected value ending in
		// "\n0" means that line was printed and run returned 0.
		assertEquals("Imported metric set 'SetA' with id 1\n0", String.join("", run("import-metric-set", file(TestDatabase.SET_A).getPath())));
		assertEquals("Imported metric set 'SetB' with id 2\n0", String.join("", run("import-metric-set", file(TestDatabase.SET_B).getPath())));
		// SetB's Noise shares metric id 1 with SetA's Noise while Ratio gets 4, so only four
		// metric rows exist, yet SetB keeps its own Noise upper limit of 8 under metricsetid 2.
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
		// Status 1 for XML holding no metric set, and no set row is written.
		assertEquals("1", run("import-metric-set", file("<Stats><x/></Stats>").getPath())[1]);
		assertTrue(TestDatabase.jdbc().queryForList("select * from dna_qcchart_metricsetslist").isEmpty());
	}

	/** An FE text file whose STATS block holds gNoise, gSignal and IsGoodGrid. */
	public static String feFile(String gNoise, String gSignal, String isGoodGrid) throws Exception {
		File file = File.createTempFile("fefile", ".txt");
		file.deleteOnExit();
		// Two tab-separated blocks, each ended by "*": a FEPARAMS block, then a STATS block whose
		// TYPE row gives float, float and integer for the three values.
		String text = "TYPE\ttext\tx\nFEPARAMS\tProtocol_Name\tx\nDATA\tCGH\tx\n*\n"
				+ "TYPE\tfloat\tfloat\tinteger\tx\nSTATS\tgNoise\tgSignal\tIsGoodGrid\tx\n"
				+ "DATA\t" + gNoise + "\t" + gSignal + "\t" + isGoodGrid + "\tx\n*\n";
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file.getPath();
	}

	/** Imports SetA: Noise (gNoise) Excellent up to 5; S2N (gSignal / gNoise) Excellent from 50, Evaluate below 30. */
	public static void importSetA() throws Exception {
		MetricSetEntity set = new MetricSetEntity();
		set.loadMetricSetFromXML(TestDatabase.SET_A);
		new MetricSetUtility().importMetricSet(set);
	}

	@Test
	public void qcFilterPassesTheFilesThatMeetTheConditions() throws Exception {
		importSetA();
		// With SetA's limits, good has Noise 3 (Excellent, at most 5) and S2N 300 / 3 = 100
		// (Excellent, at least 50); bad has Noise 7 and S2N 140 / 7 = 20, below 30.
		String good = feFile("3", "300", "1");
		String bad = feFile("7", "140", "0");
		String[] result = run("qc-filter", "SetA", "including", "Noise=Excellent", "files", good, bad);
		assertEquals("File '" + good + "' has PASSED metrics set filter.\nFile '" + bad + "' has NOT PASSED metric set filter\n"
				+ "Passed: " + good + "\n", result[0]);
		assertEquals("0", result[1]);
		WorkSpace ws = WorkSpace.getInstance();
		String name = new File(good).getName();
		// The workspace keeps the passing file's path and name, and entry 30157 holds name, path
		// and the name without .txt, ended by "|".
		assertEquals(Arrays.asList(good, good, "0", name, "", name + "," + good + "," + name.replace(".txt", "") + "|"),
				Arrays.asList(ws.get(30055), ws.get(30056), ws.get(30057), ws.get(30058), ws.get(30059), ws.get(30157)));
	}

	@Test
	public void qcFilterJoinsConditionsAndInvertsForAnExcludingFilter() throws Exception {
		importSetA();
		String good = feFile("3", "300", "1");
		String bad = feFile("7", "140", "0");
		assertTrue(run("qc-filter", "SetA", "excluding", "Noise=Excellent", "files", good, bad)[0].endsWith("Passed: " + bad + "\n"));
		// Noise 7 must rate Good for bad to pass here, since its S2N of 20 is not Excellent.
		assertTrue(run("qc-filter", "SetA", "including", "Noise=Good OR S2N=Excellent", "files", good, bad)[0]
				.endsWith("Passed: " + good + ", " + bad + "\n"));
		// bad's S2N of 20 and Flag of 0 fall below their lower limits of 30 and 1, so only bad
		// rates Evaluate on both.
		assertTrue(run("qc-filter", "SetA", "including", "S2N=Evaluate AND Flag=Evaluate", "files", good, bad)[0]
				.endsWith("Passed: " + bad + "\n"));
		// good fails Noise=Good and bad fails S2N=Excellent, so nothing passes and the status is
		// 1.
		assertEquals("1", run("qc-filter", "SetA", "including", "Noise=Good AND S2N=Excellent", "files", good, bad)[1]);
	}

	@Test
	public void qcFilterOnStoredMicroarraysWritesThePassingIds() throws Exception {
		importSetA();
		TestDatabase.jdbc().update("insert into dna_microarray values ('MA1', 'one', '251459310019', 'one.txt', true), "
				+ "('MA2', 'two', '251459310019', 'two.txt', true)");
		TestDatabase.jdbc().update("insert into dna_microarray_sampleinfo values ('MA1', 'gNoise', 'float', '3', true), "
				+ "('MA1', 'gSignal', 'float', '300', true), ('MA2', 'gNoise', 'float', '7', true), ('MA2', 'gSignal', 'float', '140', true)");
		// MA1 has S2N 300 / 3 = 100 and MA2 has 140 / 7 = 20, so only MA1 meets S2N=Excellent; the
		// excluding run below passes only MA2.
		assertEquals("Microarray 'one' has PASSED metrics set filter.\nMicroarray 'two' has NOT PASSED metric set filter\nPassed: MA1\n",
				run("qc-filter", "SetA", "including", "S2N=Excellent", "imported", "MA1", "MA2")[0]);
		// The imported mode leaves the passing ids in entry 30048 and the experiment mode in
		// 30068.
		assertEquals("MA1", WorkSpace.getInstance().get(30048));
		run("qc-filter", "SetA", "excluding", "S2N=Excellent", "experiment", "MA1", "MA2");
		assertEquals("MA2", WorkSpace.getInstance().get(30068));
	}
}
