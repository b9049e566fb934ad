/*
 * Checks the QC metrics table model that CGHMain builds for record R1. It covers which rows the
 * model shows, the value, preferred-range text and in-range flag of each row, and which metric set
 * it selects. Each test first gets a fresh database from storeRecord. It then sets the metric list
 * and any other switches as system properties, builds a model through the model helper and reads
 * it back as text rows through rows. clearSettings then removes those properties and the
 * workflow-mode key, so no test sees another test's switches. In every expectation here a Dye Flip
 * row, taken from the array's Polarity attribute, sits at index 3.
 */
package com.telvizo.cgh.ui.components;

import static org.junit.Assert.assertEquals;

import com.telvizo.cgh.TestDatabase;
import com.telvizo.cgh.application.framework.CGHMain;
import com.telvizo.cgh.application.framework.CGHMainTest;
import com.telvizo.cgh.dal.persistence.PGSQLMetricSetDAO;
import com.telvizo.cgh.dal.persistence.PGSQLMicroArrayDAO;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.ui.MetricSetUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Record R1 of microarray MA1 (gNoise 3, gSignal 300, Polarity 1) and design D1 (014593, one
 * array per slide), judged by SetA.
 */
public class QCMetricsTableModelForCGHSNPPlotDialogTest {

	/**
	 * These are all the system properties a test may set, and clearSettings clears every one of
	 * them after each test. A new property used by a test must be added here, or it stays set for
	 * later tests.
	 */
	static final String[] SETTINGS = {"MANUAL_DIALOG_QC_METRICS_NAMES", "ENABLE_SNP_THRESHOLD_EDITING", "METRIC_SET_NAME.1",
			"SINGLE_CELL_AMADIDS", "MIGRATION_DATABASE_URL"};

	@Before
	public void storeRecord() throws Exception {
		// The reset clears earlier tests' rows before anything is inserted. SetA is imported
		// before the record row that names it as its metric set.
		TestDatabase.reset();
		CGHMainTest.importSetA();
		TestDatabase.jdbc().update("insert into dna_microarray values ('MA1', 'one', '251459310019', 'one.txt', true)");
		TestDatabase.jdbc().update("insert into dna_microarray_attributes values ('MA1', 'Polarity', '1')");
		TestDatabase.jdbc().update("insert into dna_microarray_sampleinfo values ('MA1', 'gNoise', 'float', '3', true), "
				+ "('MA1', 'gSignal', 'float', '300', true)");
		TestDatabase.jdbc().update("insert into dna_design values ('D1', '014593', '1')");
		TestDatabase.jdbc().update("insert into cyto_record values ('R1', 'MA1', 'D1', 'SetA', false)");
		// The record's own metrics are stored as JSON text. StdDevLR, given with seven decimals,
		// shows that the model prints six places (0.1234567 becomes 0.123457). RestrictionControl
		// -1 is shown as NaN in the second test.
		TestDatabase.jdbc().update("insert into cyto_record_subresults values ('R1', '{\"StdDevLR\": 0.1234567, "
				+ "\"SNP Call Rate\": 0.981, \"Heterozygosity\": 0.25, \"Separability\": 2.5, \"GC Correction Slope\": 0.012, "
				+ "\"DerivativeLR_Spread_Norm\": 0.25, \"RestrictionControl\": -1}')");
		// The design thresholds give a lower bound only, both bounds, and an upper bound only. The
		// null side is left out of the range text: 0.95/null reads '> 0.95' and null/3.0 reads '<=
		// 3.0'. Heterozygosity 0.25 lies outside 0.1 to 0.2, so its flag is false.
		TestDatabase.jdbc().update("insert into cyto_design_qcmetric_thresholds values ('D1', 'SNP Call Rate', 0.95, null), "
				+ "('D1', 'Heterozygosity', 0.1, 0.2), ('D1', 'Separability', null, 3.0)");
	}

	@After
	public void clearSettings() {
		for (String setting : SETTINGS) {
			System.clearProperty(setting);
		}
		// IS_WORKFLOW_MODE is a workspace key, not a system property, so it is reset here on its
		// own.
		WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_WORKFLOW_MODE, null);
	}

	/**
	 * The model reads the comma-separated metric list from this property when it is built. The
	 * property must therefore be set before newQCMetricsTableModel is called, and each call builds
	 * a fresh model that rereads the database.
	 */
	static QCMetricsTableModelForCGHSNPPlotDialog model(String metrics) {
		System.setProperty("MANUAL_DIALOG_QC_METRICS_NAMES", metrics);
		PGSQLMicroArrayDAO dao = new PGSQLMicroArrayDAO();
		return CGHMain.newQCMetricsTableModel(dao.getRecord("R1"), dao);
	}

	/** Each row as "name | value | preferred range | in range". */
	static List<String> rows(QCMetricsTableModelForCGHSNPPlotDialog model) {
		List<String> rows = new ArrayList<String>();
		for (int row = 0; row < model.getRowCount(); row++) {
			// The in-range flag is looked up in the model's CGHSNPAttributeMap by the row's metric
			// name, not read from a table column. A name missing from that map prints as null.
			rows.add(model.getValueAt(row, 0) + " | " + model.getValueAt(row, 1) + " | " + model.getValueAt(row, 2)
					+ " | " + model.CGHSNPAttributeMap.get(model.getValueAt(row, 0)));
		}
		return rows;
	}

	@Test
	public void showsEachConfiguredMetricWithValueRangeAndInRangeFlag() {
		// Flag and Call Ambiguity have no stored value, so they show NaN yet still count as in
		// range. Noise 3.000000 and S2N 100.000000 match gNoise 3 and gSignal 300 / gNoise 3.
		QCMetricsTableModelForCGHSNPPlotDialog model = model("Noise,S2N,Flag,SNP Call Rate,Heterozygosity,Separability,Call Ambiguity");
		assertEquals(Arrays.asList("Metric Name", "Metric Value", "Preferred Range"),
				Arrays.asList(model.getColumnName(0), model.getColumnName(1), model.getColumnName(2)));
		assertEquals(Arrays.asList(
				"Noise | 3.000000 | <= 10.0 | true",
				"S2N | 100.000000 | >= 30.0 | true",
				"Flag | NaN | >= 1.0 | true",
				"Dye Flip | Normal | NA | true",
				"SNP Call Rate | 0.981000 | > 0.95 | true",
				"Heterozygosity | 0.250000 | > 0.1 and < 0.2 | false",
				"Separability | 2.500000 | <= 3.0 | true",
				"Call Ambiguity | NaN | NA | true"), rows(model));
	}

	@Test
	public void readsTheRecordsOwnMetricsAndTheArraysPolarity() {
		// Names outside the usual list are read from the record's JSON subresults. Dye Flip is
		// still placed at index 3, ahead of the fourth requested name.
		assertEquals(Arrays.asList(
				"StdDevLR | 0.123457 | NA | true",
				"GC Correction Slope | 0.012000 | NA | true",
				"RestrictionControl | NaN | NA | true",
				"Dye Flip | Normal | NA | true",
				"DerivativeLR_Spread_Norm | 0.250000 | NA | true"),
				rows(model("StdDevLR,GC Correction Slope,RestrictionControl,DerivativeLR_Spread_Norm")));
		// Polarity 1 shows Normal and 0 shows Flipped. With no attribute row at all the value is
		// NA. Each check builds a new model so the attribute is read again.
		TestDatabase.jdbc().update("update dna_microarray_attributes set value = '0'");
		assertEquals("Flipped", model("Noise,S2N,Flag").getValueAt(3, 1));
		TestDatabase.jdbc().update("delete from dna_microarray_attributes");
		assertEquals("NA", model("Noise,S2N,Flag").getValueAt(3, 1));
	}

	@Test
	public void withThresholdEditingTheSetsStoredSNPThresholdsComeFirst() throws Exception {
		// With editing on, thresholds stored on the metric set replace the design's. SNP Call Rate
		// becomes '>= 0.99', so 0.981 fails. The unselected Heterozygosity and Separability, which
		// has no stored entry, show NA and count as in range.
		System.setProperty("ENABLE_SNP_THRESHOLD_EDITING", "true");
		LinkedHashMap<String, Map<String, Object>> thresholds = new LinkedHashMap<String, Map<String, Object>>();
		thresholds.put("SNP Call Rate", snpThreshold(true, 0.99, null));
		thresholds.put("Heterozygosity", snpThreshold(false, 0.1, 0.3));
		new PGSQLMetricSetDAO().setValue("SetA", "UPDATE_SNP_METRIC_THRESHOLDS", null, thresholds);
		assertEquals(Arrays.asList("SNP Call Rate | 0.981000 | >= 0.99 | false", "Heterozygosity | 0.250000 | NA | true",
				"Separability | 2.500000 | NA | true", "Dye Flip | Normal | NA | true"),
				rows(model("SNP Call Rate,Heterozygosity,Separability")));
		// After the set's thresholds are deleted the model falls back to the design table.
		// Separability now reads '< 3.0' where the first test, with editing off, read '<= 3.0'. So
		// whether that bound is strict depends on the editing switch.
		new PGSQLMetricSetDAO().setValue(null, "DELETE_SNP_METRIC_THRESHOLDS", null, "SetA");
		// the design's thresholds with the general do-not-check-equals list
		assertEquals(Arrays.asList("SNP Call Rate | 0.981000 | > 0.95 | true", "Heterozygosity | 0.250000 | > 0.1 and < 0.2 | false",
				"Separability | 2.500000 | < 3.0 | true", "Dye Flip | Normal | NA | true"),
				rows(model("SNP Call Rate,Heterozygosity,Separability")));
	}

	/**
	 * Builds one stored SNP threshold entry in the shape the metric set DAO takes. It holds a
	 * selected flag and a two-item [lower, upper] list in which null means no bound.
	 * doNotCheckEquals false gives an inclusive bound, shown as '>= 0.99'.
	 */
	static Map<String, Object> snpThreshold(boolean isSelected, Double lower, Double upper) {
		Map<String, Object> threshold = new HashMap<String, Object>();
		threshold.put("isSelected", isSelected);
		threshold.put("thresholds", Arrays.asList(lower, upper));
		threshold.put("doNotCheckEquals", false);
		return threshold;
	}

	@Test
	public void aRecordWithoutAStoredMetricSetTakesItsDesignsSet() throws Exception {
		MetricSetEntity singleCell = new MetricSetEntity();
		singleCell.loadMetricSetFromXML(TestDatabase.SET_A.replace("SetA", "CytoCGH_QCMT_SingleCell_Nov17"));
		new MetricSetUtility().importMetricSet(singleCell);
		TestDatabase.jdbc().update("insert into dna_qcchart_metricsetslist (groupname, listofmetrics) values ('Empty', '')");
		System.setProperty("METRIC_SET_NAME.1", "SetA");
		// A stored name that matches no set falls back to SetA, the value of METRIC_SET_NAME.1. A
		// null name falls back the same way.
		TestDatabase.jdbc().update("update cyto_record set metricsetname = 'Old set'");
		assertEquals("SetA", model("Noise,S2N,Flag").getSelectedMetricSet());
		TestDatabase.jdbc().update("update cyto_record set metricsetname = null");
		assertEquals("SetA", model("Noise,S2N,Flag").getSelectedMetricSet());
		// Once the design's number 014593 is in SINGLE_CELL_AMADIDS, the set imported above wins
		// over the property.
		System.setProperty("SINGLE_CELL_AMADIDS", "012345,014593");
		assertEquals("CytoCGH_QCMT_SingleCell_Nov17", model("Noise,S2N,Flag").getSelectedMetricSet());
	}

	@Test
	public void aRecordOfAnEarlierInstallationIsReadFromTheMigrationSource() {
		// storeMigrationSource fills a second database. While MIGRATION_DATABASE_URL points at it,
		// the record, its metric set SetM and the SNP limits are read from there.
		TestDatabase.storeMigrationSource();
		System.setProperty("MIGRATION_DATABASE_URL", TestDatabase.MIGRATION_URL);
		System.setProperty("METRIC_SET_NAME.1", "SetM");
		String metrics = "Noise,S2N,SNP Call Rate,GC Correction Slope,DerivativeLR_Spread_Norm";
		QCMetricsTableModelForCGHSNPPlotDialog migrated = model(metrics);
		assertEquals("SetM", migrated.getSelectedMetricSet());
		// values, the SNP limits behind the range column and the in-range flags, and the record's
		// own metrics come from the migration source
		assertEquals(Arrays.asList(
				"Noise | 4.000000 | <= 10.0 | true",
				"S2N | 100.000000 | >= 30.0 | true",
				"SNP Call Rate | 0.500000 | > 0.6 | false",
				"Dye Flip | Normal | NA | true",
				"GC Correction Slope | 0.020000 | NA | true",
				"DerivativeLR_Spread_Norm | 0.350000 | NA | true"), rows(migrated));
		// In workflow mode the migration source is not used, so Noise drops back to the local
		// gNoise 3. Clearing the URL afterwards likewise brings back SetA.
		WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_WORKFLOW_MODE, true);
		assertEquals("Noise | 3.000000 | <= 10.0 | true", rows(model(metrics)).get(0));
		WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_WORKFLOW_MODE, null);
		System.clearProperty("MIGRATION_DATABASE_URL");
		assertEquals("SetA", model(metrics).getSelectedMetricSet());
	}
}
