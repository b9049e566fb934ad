package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.application.worker.WQCMetricEvaluation;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.PGSQLMicroArrayDAO;
import com.telvizo.cgh.ui.components.QCMetricsTableModelForCGHSNPPlotDialog;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.ui.MetricSetUtility;
import com.telvizo.snp.misc.SNPQCmetrics;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Starts one job of the application from the command line, with the settings of cgh.properties
 * (each may be overridden by a Java system property of the same name):
 * <pre>
 *   import-metric-set FILE.xml   stores the metric set of a metric set file
 *   qc-filter SET including|excluding "METRIC=STATUS [AND|OR METRIC=STATUS]..." files FE_FILE...
 *   qc-filter SET including|excluding "METRIC=STATUS [AND|OR METRIC=STATUS]..." imported|experiment MICROARRAY_ID...
 *                                runs the QC metric filter step of a workflow on FE text files or
 *                                on microarrays stored in the database
 *   qc-table RECORD_ID           shows the QC metrics table of a stored record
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
		if (args.length == 2 && args[0].equals("qc-table")) {
			return qcTable(args[1]);
		}
		if (args.length > 5 && args[0].equals("qc-filter")) {
			return qcFilter(args[1], args[2].equals("including"), args[3], args[4], Arrays.copyOfRange(args, 5, args.length));
		}
		System.err.println("usage: CGHMain import-metric-set FILE.xml\n"
				+ "       CGHMain qc-filter SET including|excluding CONDITIONS files|imported|experiment INPUT...\n"
				+ "       CGHMain qc-table RECORD_ID");
		return 2;
	}

	private static int importMetricSet(String file) throws Exception {
		MetricSetEntity metricSet = new MetricSetEntity();
		metricSet.loadMetricSetFromXML(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		if (metricSet.getMetricsMap() == null || metricSet.getGroupName() == null) {
			System.err.println("Not a metric set file: " + file);
			return 1;
		}
		Integer id = new MetricSetUtility().importMetricSet(metricSet);
		System.out.println("Imported metric set '" + metricSet.getGroupName() + "' with id " + id);
		return 0;
	}

	/**
	 * Does the host's part of the QC metric filter step: registers the metric set filter, puts the
	 * inputs where the step reads them, runs it and prints what passed. Each condition is
	 * METRIC=STATUS; every condition carries the set's name as its value.
	 */
	private static int qcFilter(String metricSetName, boolean including, String conditionText, String inputType,
			String[] inputs) {
		Conditions conditions = new Conditions();
		String operator = null;
		for (String token : conditionText.trim().split("\\s+")) {
			if (token.equals("AND") || token.equals("OR")) {
				operator = token;
			} else {
				String[] metricAndStatus = token.split("=", 2);
				conditions.add(new Condition(metricAndStatus[0], metricAndStatus[1], metricSetName, operator));
			}
		}
		WorkSpace ws = WorkSpace.getInstance();
		ws.getFilters().put("qc-filter", new Filter(including, conditions));
		ws.set(10035, "qc-filter");
		ws.set(30002, inputType.equals("files"));
		ws.set(30003, inputType.equals("imported"));
		ws.set(30004, inputType.equals("experiment"));
		int passedKey;
		if (inputType.equals("files")) {
			// The import step's lists of the files: paths, QC statuses, details, array info
			// statuses, and the scan map (file name, path, microarray id per file, then a last,
			// empty entry).
			StringBuilder scanMap = new StringBuilder();
			String[] details = new String[inputs.length];
			Integer[] infoStatus = new Integer[inputs.length];
			for (int i = 0; i < inputs.length; i++) {
				details[i] = new File(inputs[i]).getName();
				infoStatus[i] = 0;
				scanMap.append(details[i]).append(',').append(inputs[i]).append(',')
						.append(details[i].replaceFirst("\\.txt$", "")).append('|');
			}
			String[] qcStatus = new String[inputs.length];
			Arrays.fill(qcStatus, "");
			ws.set(3103, inputs);
			ws.set(3200, inputs.clone());
			ws.set(20087, details);
			ws.set(20088, qcStatus);
			ws.set(3201, infoStatus);
			ws.set(30157, scanMap.toString());
			passedKey = 30055;
		} else {
			ws.set(30153, inputs);
			passedKey = inputType.equals("imported") ? 30048 : 30068;
		}
		if (!new WQCMetricEvaluation().doJob()) {
			return 1;
		}
		System.out.println("Passed: " + String.join(", ", ((String) ws.get(passedKey)).split("\\|")));
		return 0;
	}

	/**
	 * Does the CGH/SNP plot dialog's part: puts the record's microarray and a selection of it in
	 * the workspace, reads the record's SNP QC metrics, and shows its QC metrics table in a dialog
	 * until the dialog is closed.
	 */
	private static int qcTable(String recordId) {
		PGSQLMicroArrayDAO dao = new PGSQLMicroArrayDAO();
		Record record = dao.getRecord(recordId);
		if (record == null) {
			System.err.println("No record " + recordId);
			return 1;
		}
		QCMetricsTableModelForCGHSNPPlotDialog model = newQCMetricsTableModel(record, dao);
		CGHDialog dialog = new CGHDialog("QC Metrics of record " + recordId);
		model.setDialog(dialog);
		dialog.add(new JScrollPane(new JTable(model)));
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		dialog.dispose();
		return 0;
	}

	public static QCMetricsTableModelForCGHSNPPlotDialog newQCMetricsTableModel(Record record, PGSQLMicroArrayDAO dao) {
		WorkSpace ws = WorkSpace.getInstance();
		ws.set(10007, new MicroArray[] {(MicroArray) record.getMicroArray()});
		ws.set(31849, new ArrayList<Integer>(Arrays.asList(0)));
		ArrayList<SNPQCmetrics> snpQCMetrics = new ArrayList<SNPQCmetrics>();
		Map<String, Object> metrics = dao.getRecordSubResults(record.getRecordId());
		if (metrics != null) {
			snpQCMetrics.add(new SNPQCmetrics(record.getRecordId(), metrics));
		}
		return new QCMetricsTableModelForCGHSNPPlotDialog(snpQCMetrics, record);
	}
}
