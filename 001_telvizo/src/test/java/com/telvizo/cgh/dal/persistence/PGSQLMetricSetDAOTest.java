/*
 * Checks PGSQLMetricSetDAO reads and writes against a test database that is reset before each test
 * and loaded with SetA and SetB through MetricSetUtility.importMetricSet. Both the typed methods
 * and the string-keyed getValue and setValue lookups are exercised, with assertions made directly
 * on the metric set list, metric, threshold, log and SNP threshold tables. Two tests set system
 * properties, the persistence layer and the migration URL, which @After clears so the other tests
 * see the default factories and database.
 */
package com.telvizo.cgh.dal.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvizo.cgh.TestDatabase;
import com.telvizo.qccharttool.metricsevaluation.MetricEntity;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.metricsevaluation.ThresholdEntity;
import com.telvizo.qccharttool.ui.MetricSetUtility;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.dao.EmptyResultDataAccessException;

/**
 * SetA holds Noise (1), S2N (2) and Flag (3); SetB holds Noise (1) and Ratio (4).
 */
public class PGSQLMetricSetDAOTest {

	/**
	 * JUnit 4 creates one instance per test method, so each test gets a fresh DAO.
	 */
	PGSQLMetricSetDAO dao = new PGSQLMetricSetDAO();

	@Before
	public void importTwoSets() throws Exception {
		// Importing after a reset fixes set ids 1 and 2 in this order.
		TestDatabase.reset();
		for (String xml : new String[] {TestDatabase.SET_A, TestDatabase.SET_B}) {
			MetricSetEntity set = new MetricSetEntity();
			set.loadMetricSetFromXML(xml);
			new MetricSetUtility().importMetricSet(set);
		}
	}

	@After
	public void restoreSettings() {
		System.clearProperty("PERSISTENCE_LAYER");
		System.clearProperty("MIGRATION_DATABASE_URL");
	}

	static Map<Object, Object> sorted(Map<?, ?> map) {
		// A TreeMap sorts the keys so toString gives a stable order to compare against.
		return new TreeMap<Object, Object>(map);
	}

	static Object column(String sql, Object... args) {
		List<Map<String, Object>> rows = TestDatabase.jdbc().queryForList(sql, args);
		// Yields the first column of the first row, or null when no row matches, so a deleted row
		// reads as null.
		return rows.isEmpty() ? null : rows.get(0).values().iterator().next();
	}

	@Test
	public void readsMetricSetsMetricsAndThresholds() throws Exception {
		assertEquals("{SetA=1, SetB=2}", sorted(dao.getAllMetricSetNames()).toString());
		MetricSetEntity setA = dao.getMetricSetEntity(1);
		// The category holds the XML's CreatedOn text, and the metric list keeps its trailing
		// comma.
		assertEquals(Arrays.asList("SetA", "01-Dec-2026 10:00", "Agilent", "1,2,3,", 1),
				Arrays.asList(setA.getGroupName(), setA.getCategory(), setA.getMetricSetType(), setA.getListOfMetrics(), setA.getGroupId()));
		LinkedHashMap metrics = dao.getMetrics(1);
		// getMetrics is keyed by metric id as a string.
		assertEquals(Arrays.asList("1", "2", "3"), Arrays.asList(metrics.keySet().toArray()));
		assertEquals("gSignal / gNoise", ((MetricEntity) metrics.get("2")).getExpression());
		LinkedHashMap thresholds = dao.getThresholds(2);
		ThresholdEntity noise = (ThresholdEntity) thresholds.get("1");
		ThresholdEntity ratio = (ThresholdEntity) thresholds.get("4");
		assertEquals(Arrays.asList(8.0, null, null, null), Arrays.asList(noise.getUpperLimitValue(),
				noise.getUpperWarningLimitValue(), noise.getLowerWarningLimitValue(), noise.getLowerLimitValue()));
		assertEquals(Arrays.asList(2.0, 0.5, 2, 4), Arrays.asList(ratio.getUpperLimitValue(), ratio.getLowerLimitValue(),
				ratio.getMetricSetId(), ratio.getMetricId()));
		assertEquals("gNoise / rNoise", dao.getMetricEntity(4).getExpression());
		assertEquals("{Noise=1, Ratio=4}", sorted(dao.getListOfMetrics(2)).toString());
		assertEquals("{Flag=3, Noise=1, Ratio=4, S2N=2}", sorted(dao.getListOfAllMetrics()).toString());
		// SetB's unassociated metrics are the ones only SetA holds.
		assertEquals(Arrays.asList("2", "3"), Arrays.asList(dao.getUnassociatedMetrics(2).keySet().toArray()));
		assertEquals("{Flag=3, S2N=2}", sorted(dao.getListOfUnassociatedMetricsName(2)).toString());
		// Every metric belongs to some set, so none is deletable yet.
		assertTrue(dao.getListOfDeletableMetrics().isEmpty());
		assertEquals(Arrays.asList("1:SetA", "2:SetB"), dao.getMetricSetNames());
	}

	@Test
	public void getValueAnswersEachLookup() throws Exception {
		assertEquals(Arrays.asList("1:SetA", "2:SetB"), dao.getValue(null, "GET_METRIC_SET_NAMES", null));
		assertEquals(Arrays.asList("1:SetA", "2:SetB"), dao.getValue(null, "GET_METRIC_SET_NAMES", null));
		List<List<Object>> setB = (List<List<Object>>) dao.getValue("SetB", "GET_METRIC_SET_THRESHOLDS", null);
		assertEquals(Arrays.asList("Noise", "gNoise", 8.0, "", "", "", true), setB.get(0));
		// The rows go beyond SetB's own metrics: S2N, which SetB lacks, appears with empty limits
		// and false as its last value, while Noise has its limit 8.0 and true.
		assertEquals(Arrays.asList("S2N", "gSignal / gNoise", "", "", "", "", false), setB.get(1));
		Map<String, Object> ratio = (Map<String, Object>) dao.getValue("SetB", "GET_METRIC_THRESHOLD", "Ratio");
		assertEquals(Arrays.asList(2.0, 0.5), Arrays.asList(ratio.get("UpperLimitValue"), ratio.get("LowerLimitValue")));
		// Noise's Owner is bob, from SetB's import, which came after SetA's ann.
		assertEquals("bob", ((Map<String, Object>) dao.getValue("Noise", "GET_METRIC_LIST", null)).get("Owner"));
		List<Map<String, String>> all = (List<Map<String, String>>) dao.getValue(null, "GET_ALL_METRIC_LIST", null);
		assertEquals(Arrays.asList("Noise", "gNoise"), Arrays.asList(all.get(0).get("Name"), all.get(0).get("Expression")));
		// One entry per stored metric: Noise, S2N, Flag and Ratio.
		assertEquals(4, all.size());
		assertEquals(true, dao.getValue("SetB", "IS_METRIC_PRESENT_IN_METRIC_SET", "Ratio"));
		assertEquals(false, dao.getValue("SetB", "IS_METRIC_PRESENT_IN_METRIC_SET", "S2N"));
		assertEquals(true, dao.getValue("SetA", "IS_METRIC_SET_PRESENT", null));
		assertEquals(false, dao.getValue("Nope", "IS_METRIC_SET_PRESENT", null));
		// These lookups return ids as strings.
		assertEquals("2", dao.getValue("SetB", "GET_METRIC_SET_ID", null));
		assertEquals("4", dao.getValue("Ratio", "GET_METRIC_ID", null));
		List<Map<String, String>> info = (List<Map<String, String>>) dao.getValue(null, "GET_METRIC_SET_INFO", null);
		assertEquals(Arrays.asList("SetB", "Custom"), Arrays.asList(info.get(1).get("metricsetname"), info.get(1).get("metricsettype")));
		assertEquals(Arrays.asList("Noise", "S2N", "Flag"), dao.getValue("SetA", "GET_METRIC_NAMES_ASSOCIATED_WITH_METRIC_SET", null));
		assertEquals(Arrays.asList("Noise", "Ratio"), dao.getValue("SetB", "GET_METRIC_NAMES_ASSOCIATED_WITH_METRIC_SET", null));
		Map<String, Map<String, double[][]>> ranges = (Map<String, Map<String, double[][]>>) dao.getValue(null,
				"GET_SELECTED_METRIC_SET_RANGES", Collections.singleton("SetB"));
		// SetB has no warning limits, and each first pair is +infinity, -infinity; the second pair
		// is the upper then the lower limit, with Noise's missing lower limit as -infinity.
		assertArrayEquals(new double[][] {{Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY}, {2.0, 0.5}}, ranges.get("SetB").get("Ratio"));
		assertArrayEquals(new double[][] {{Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY}, {8.0, Double.NEGATIVE_INFINITY}}, ranges.get("SetB").get("Noise"));
		assertEquals(Arrays.asList("SetA", "SetB"), dao.getValue(null, "GET_ONLY_METRIC_SET_NAMES", null));
		// SetB has no SNP thresholds yet, so the map is empty.
		assertTrue(((Map<?, ?>) dao.getValue(null, "GET_SNP_METRIC_SET_THRESHOLDS", Collections.singleton("SetB"))).isEmpty());
	}

	@Test
	public void writesKeepTheSetsMetricsAndThresholdsInStep() throws Exception {
		// A new name gets the next set id, 3, with no metrics.
		assertEquals(Integer.valueOf(3), dao.addMetricSetEntry("SetC", "mine", "Custom", "02-Dec-2026"));
		assertTrue(dao.getMetrics(3).isEmpty());
		// An existing name returns its id, 1, and its metric list becomes empty.
		assertEquals(Integer.valueOf(1), dao.addMetricSetEntry("SetA", "again", "Agilent", "03-Dec-2026"));
		assertEquals("", column("select listofmetrics from dna_qcchart_metricsetslist where groupid = 1"));
		// As with sets, a new metric name gets id 5 and an existing one returns its id, with its
		// expression replaced.
		assertEquals(Integer.valueOf(5), dao.addNewMetric(new MetricEntity("Spread", "dLR", null, "cy", null, null)));
		assertEquals(Integer.valueOf(1), dao.addNewMetric(new MetricEntity("Noise", "gNoise * 2", null, "cy", null, null)));
		assertEquals("gNoise * 2", column("select expression from dna_qcchart_metrics where metricid = 1"));
		// The returned string is set 3's new metric list.
		assertEquals("5,", dao.associateExistingMetric(3, 5));
		ThresholdEntity threshold = new ThresholdEntity(5, 3, 1, 0, null, null, null, null, 0.3, 0.2, null, null, null, "cy", true, null, null);
		dao.addNewThreshold(threshold);
		assertEquals(Arrays.asList(0.3, 1), Arrays.asList(column("select upperlimitvalue from dna_qcchart_thresholds where metricsetid = 3 and metricid = 5"),
				column("select isevaluator from dna_qcchart_thresholds where metricsetid = 3 and metricid = 5")));
		threshold.setUpperLimitValue(0.4);
		// Adding the same set and metric again leaves 0.4 as the stored upper limit.
		dao.addNewThreshold(threshold);
		assertEquals(0.4, column("select upperlimitvalue from dna_qcchart_thresholds where metricsetid = 3 and metricid = 5"));
		dao.renameMetricSet(3, "SetC2");
		// The copy gets id 4, with SetB's metric list and thresholds.
		dao.duplicateMetricSet(2, "SetB copy");
		assertEquals("{SetA=1, SetB=2, SetB copy=4, SetC2=3}", sorted(dao.getAllMetricSetNames()).toString());
		assertEquals("1,4,", dao.getMetricSetEntity(4).getListOfMetrics());
		assertEquals(2.0, ((ThresholdEntity) dao.getThresholds(4).get("4")).getUpperLimitValue(), 0);
		// Dissociating drops the id from the set's list and deletes the set's threshold row for
		// it.
		dao.dissociate(2, 4);
		assertEquals("1,", dao.getMetricSetEntity(2).getListOfMetrics());
		assertNull(column("select metricid from dna_qcchart_thresholds where metricsetid = 2 and metricid = 4"));
		dao.dissociate(3, 5);
		// Noise (1) is left in no set while SetB copy holds 11; SetA was emptied above, so its S2N and Flag are unused too
		TestDatabase.jdbc().update("insert into dna_qcchart_metrics (metricid, metricname) values (11, 'Eleven')");
		dao.dissociate(2, 1);
		dao.dissociate(4, 1);
		dao.associateExistingMetric(4, 11);
		// Metrics 1, 2, 3 and 5 are in no set's list, while 4 and 11 stay in SetB copy.
		assertEquals(Arrays.asList(1, 2, 3, 5), Arrays.asList(dao.getListOfDeletableMetrics().stream().map(MetricEntity::getMetricId).sorted().toArray()));
		dao.deleteMetric(5);
		// Deleting set 4 leaves metric 11 stored, as the metric list below shows, while metric 5
		// is gone.
		dao.deleteMetricSet(4);
		assertEquals("{Eleven=11, Flag=3, Noise=1, Ratio=4, S2N=2}", sorted(dao.getListOfAllMetrics()).toString());
		assertEquals("{SetA=1, SetB=2, SetC2=3}", sorted(dao.getAllMetricSetNames()).toString());
	}

	@Test
	public void setValueWritesTheRowsOfEachKey() throws Exception {
		// The log row records the user.name system property as personid, a fixed description and
		// the given details.
		dao.setValue("saved SetA", "UPDATE_DB_LOGS", null, null);
		assertEquals(Arrays.asList(System.getProperty("user.name"), "Save Qc Metrics", "saved SetA"), Arrays.asList(
				TestDatabase.row("select personid, description, details from dna_qcchart_metricslog").values().toArray()));
		HashMap<String, String> limits = new HashMap<String, String>();
		limits.put("UpperLimitValue", "9.5");
		// The text "null" is stored as SQL null.
		limits.put("LowerLimitValue", "null");
		dao.setValue("SetB", "UPDATE_QC_METRICS_SET_THRESHOLD", "Ratio", limits);
		assertEquals(Arrays.asList(9.5, null), Arrays.asList(TestDatabase.row(
				"select upperlimitvalue, lowerlimitvalue from dna_qcchart_thresholds where metricsetid = 2 and metricid = 4").values().toArray()));
		dao.setValue("SetB", "REMOVE_ENTRY_FOR_METRIC_THRESHOLD", "Ratio", null);
		assertNull(column("select metricid from dna_qcchart_thresholds where metricsetid = 2 and metricid = 4"));
		// "true" removes the named metric from SetB's list and "false" adds it; the rewritten list
		// has no trailing comma.
		dao.setValue("SetB", "UPDATE_LIST_OF_METRICS", "Ratio", "true");
		assertEquals("1", dao.getMetricSetEntity(2).getListOfMetrics());
		dao.setValue("SetB", "UPDATE_LIST_OF_METRICS", "S2N", "false");
		assertEquals("1,2", dao.getMetricSetEntity(2).getListOfMetrics());
		// S2N has no threshold in SetB
		assertEquals(Arrays.asList("1"), Arrays.asList(dao.getThresholds(2).keySet().toArray()));
		HashMap<String, String> insert = new HashMap<String, String>();
		insert.put("metricsetid", "2");
		insert.put("metricid", "3");
		insert.put("metricsetname", "SetB");
		insert.put("metricname", "Flag");
		insert.put("LowerLimitValue", "1");
		// The map names the set and the metric both by id and by name; limits left out are stored
		// as null, with calculationtype 0 and isevaluator 1, and the metric is appended to the
		// set's list.
		dao.setValue(null, "INSERT_METRIC_SET_THRESHOLD", insert, null);
		assertEquals(Arrays.asList(1.0, null, 0, 1), Arrays.asList(TestDatabase.row("select lowerlimitvalue, upperlimitvalue, "
				+ "calculationtype, isevaluator from dna_qcchart_thresholds where metricsetid = 2 and metricid = 3").values().toArray()));
		assertEquals("1,2,3", dao.getMetricSetEntity(2).getListOfMetrics());
		LinkedHashMap<String, Map<String, Object>> snp = new LinkedHashMap<String, Map<String, Object>>();
		Map<String, Object> callRate = new HashMap<String, Object>();
		callRate.put("isSelected", true);
		callRate.put("thresholds", Arrays.asList(0.9, 1.0));
		callRate.put("doNotCheckEquals", false);
		snp.put("SNP Call Rate", callRate);
		// Each SNP metric entry carries isSelected, a thresholds list and doNotCheckEquals; the
		// list reads back as it was stored.
		dao.setValue("SetB", "UPDATE_SNP_METRIC_THRESHOLDS", null, snp);
		Map<String, Map<String, Map<String, Object>>> stored = (Map<String, Map<String, Map<String, Object>>>) dao
				.getValue(null, "GET_SNP_METRIC_SET_THRESHOLDS", Collections.singleton("SetB"));
		assertEquals(Arrays.asList(0.9, 1.0), stored.get("SetB").get("SNP Call Rate").get("thresholds"));
		dao.setValue(null, "DELETE_SNP_METRIC_THRESHOLDS", null, "SetB");
		assertNull(column("select thresholds from cyto_snp_qcmetric_thresholds"));
		// Removing a set also deletes its threshold rows and logs the deletion as the newest log
		// row.
		dao.setValue("SetA", "REMOVE_ENTRY_FOR_QC_METRIC_SET", null, null);
		assertEquals("{SetB=2}", dao.getAllMetricSetNames().toString());
		assertNull(column("select metricid from dna_qcchart_thresholds where metricsetid = 1"));
		assertEquals("Delete QC Metrics", column("select description from dna_qcchart_metricslog order by logtime desc limit 1"));
	}

	@Test
	public void factoriesFollowThePersistenceLayerSetting() {
		// With PERSISTENCE_LAYER unset, the database-backed factories are chosen.
		assertTrue(MetricSetDAOFactory.getDAOFactory().getDAO() instanceof PGSQLMetricSetDAO);
		assertTrue(QueryDAOFactory.getDAOFactory().getDAO() instanceof MYSQLQueryDAO);
		assertTrue(ChartDAOFactory.getDAOFactory() instanceof RDBMSChartDAOFactory);
		System.setProperty("PERSISTENCE_LAYER", "serialized");
		// Under "serialized" the metric set factory yields no DAO.
		assertNull(MetricSetDAOFactory.getDAOFactory().getDAO());
		assertTrue(QueryDAOFactory.getDAOFactory().getDAO() instanceof SerializedQueryDAO);
		assertTrue(ChartDAOFactory.getDAOFactory() instanceof SerializedChartDAOFactory);
	}

	@Test
	public void anUnknownSetOrAMissingKeyFindsNothing() throws Exception {
		// The checks run only once getMetricSetEntity(99) has thrown; if it returns instead, the
		// test fails with an AssertionError.
		try {
			dao.getMetricSetEntity(99);
		} catch (EmptyResultDataAccessException expected) {
			assertNull(dao.getValue(null, "GET_METRIC_SET_ID", null));
			assertNull(dao.getValue("SetA", null, null));
			// An unknown set yields a non-null result here, unlike the id lookup above.
			assertFalse(dao.getValue("Nope", "GET_METRIC_NAMES_ASSOCIATED_WITH_METRIC_SET", null) == null);
			return;
		}
		throw new AssertionError("an unknown metric set was found");
	}

	@Test
	public void theMigrationReadsComeFromTheMigrationSource() throws Exception {
		TestDatabase.storeMigrationSource();
		// Points the migration reads at the second database; @After clears the property again.
		System.setProperty("MIGRATION_DATABASE_URL", TestDatabase.MIGRATION_URL);
		MetricSetUtility utility = new MetricSetUtility();
		assertEquals("{SetM=5}", utility.getListOfMetricSetNamesForMigration().toString());
		MetricSetEntity setM = utility.getMetricSetEntityForMigration(5);
		// SetM keeps the id 5 it has in the source database.
		assertEquals(Arrays.asList("SetM", "1,2,", 5), Arrays.asList(setM.getGroupName(), setM.getListOfMetrics(), setM.getGroupId()));
		assertEquals("gSignal / gNoise", ((MetricEntity) dao.getMetricsForMigration(5).get("2")).getExpression());
		ThresholdEntity s2n = (ThresholdEntity) utility.getThresholdsForMigration(5).get("2");
		assertEquals(Arrays.asList(50.0, 30.0, null), Arrays.asList(s2n.getLowerWarningLimitValue(), s2n.getLowerLimitValue(), s2n.getUpperLimitValue()));
		assertEquals(Arrays.asList("1", "2"), Arrays.asList(utility.getMetricsForMigration(5).keySet().toArray()));
		// a metric without a threshold
		TestDatabase.migration().update("delete from dna_qcchart_thresholds where metricid = 1");
		assertEquals(Arrays.asList("2"), Arrays.asList(utility.getThresholdsForMigration(5).keySet().toArray()));
	}
}
