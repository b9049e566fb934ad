/*
 * Exercises metric evaluation from statistics XML and metric set XML through to result XML, and
 * tests its parts on their own. Those parts are the metric set loader, per-extraction expression
 * evaluation, expression validation, the low-level infix evaluator and the per-extraction status
 * counts. The helpers build the input XML and cut one metric's attribute text out of the output.
 * The assertions therefore depend on the output's exact spacing, as in Name = "...".
 */
package com.telvizo.qccharttool.metricsevaluation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class EvaluationEngineTest {

	/**
	 * These are two statistics of one extraction: gNoise 3 and gSignal 120.
	 */
	static final String STATS = "<StatsTable><Stat type=\"float\" name=\"gNoise\" value=\"3\"/>"
			+ "<Stat type=\"float\" name=\"gSignal\" value=\"120\"/></StatsTable>";

	static String metric(String name, String expression, String limits) {
		return "<Metric Name=\"" + name + "\" Expression=\"" + expression + "\" " + limits + "/>";
	}

	static String metricSet(String... metrics) {
		return "<MetricSetFile><MetricSet Name=\"MySet\" Type=\"Agilent\">" + String.join("", metrics)
				+ "</MetricSet></MetricSetFile>";
	}

	/**
	 * Returns the text from a metric's opening tag up to its '/>'. If the metric is absent,
	 * indexOf gives -1 and substring throws.
	 */
	static String result(String xml, String metricName) {
		int at = xml.indexOf("<Metric Name = \"" + metricName + "\"");
		return xml.substring(at, xml.indexOf("/>", at));
	}

	@Test
	public void metricEvaluationGivesValueAndStatusFromLimits() {
		// Noise is 3 * 2 = 6, above the upper warning 5 but not above the limit 10, so it is Good.
		// S2N is 120 / 3 = 40, which meets the lower warning 30, so it is Excellent. rNoise is not
		// a statistic, so Missing gets NA for both value and result and is left out of the three
		// counts.
		String xml = FEInterface.MetricEvaluation(STATS, metricSet(
				metric("Noise", "gNoise * 2", "UpperLimitValue=\"10\" UpperWarningLimitValue=\"5\""),
				metric("S2N", "gSignal / gNoise", "LowerWarningLimitValue=\"30\" LowerLimitValue=\"10\""),
				metric("Missing", "rNoise", "LowerLimitValue=\"1\"")), "array1");
		assertTrue(xml, xml.startsWith("<Results><Extraction Ordinal = \"1\" MetricSetName = \"MySet\""
				+ " Metrics_InExcellentRange = \"1\" Metrics_InGoodRange = \"1\" Metrics_InPoorRange = \"0\">"));
		assertTrue(result(xml, "Noise").endsWith("Value = \"6.0\" Result = \"Good\""));
		assertTrue(result(xml, "S2N").endsWith("Value = \"40.0\" Result = \"Excellent\""));
		assertTrue(result(xml, "Missing").endsWith("Value = \"NA\" Result = \"NA\""));
	}

	/** Constant expressions put a value exactly on, above or below each limit. */
	@Test
	public void statusBandsUpperStrictLowerInclusive() {
		// 11 is above the upper limit 10 and gets Evaluate, while exactly 10 is still Good. A
		// value on the lower warning 2 or on the lower limit 0 counts as inside. 0 - 1 = -1 falls
		// below the lower limit.
		String all = "UpperLimitValue=\"10\" UpperWarningLimitValue=\"8\" LowerWarningLimitValue=\"2\" LowerLimitValue=\"0\"";
		String hard = "UpperLimitValue=\"10\" LowerLimitValue=\"0\"";
		String xml = FEInterface.MetricEvaluation(STATS, metricSet(
				metric("Above", "11", all), metric("OnUpper", "10", all), metric("Middle", "5", all),
				metric("OnLowerWarning", "2", all), metric("BelowLowerWarning", "1", all),
				metric("OnLower", "0", all), metric("BelowLower", "0 - 1", all),
				metric("HardOnly", "5", hard), metric("NoLimits", "5", "")), "array1");
		String[][] expected = {{"Above", "Evaluate"}, {"OnUpper", "Good"}, {"Middle", "Excellent"},
				{"OnLowerWarning", "Excellent"}, {"BelowLowerWarning", "Good"}, {"OnLower", "Good"},
				{"BelowLower", "Evaluate"}, {"HardOnly", "Good"}, {"NoLimits", "NA"}};
		for (String[] e : expected) {
			assertTrue(e[0], result(xml, e[0]).endsWith("Result = \"" + e[1] + "\""));
		}
	}

	/**
	 * Metrics are keyed "1" and "2" by their position in the set. A metric with no limit
	 * attributes still loads its expression.
	 */
	@Test
	public void loadMetricSetFromXMLReadsOnlyTheMarkerAsNoLimit() throws Exception {
		MetricSetEntity set = new MetricSetEntity();
		set.loadMetricSetFromXML(metricSet(metric("A", "gNoise",
				"UpperLimitValue=\"-10000.00000\" LowerLimitValue=\"-10000\" ThresholdType=\"2\""), metric("B", "gSignal", "")));
		assertEquals("MySet", set.getGroupName());
		assertEquals("Agilent", set.getMetricSetType());
		assertEquals(Arrays.asList("1", "2"), Arrays.asList(set.getMetricsMap().keySet().toArray()));
		ThresholdEntity a = (ThresholdEntity) set.getThresholdsMap().get("1");
		assertNull(a.getUpperLimitValue());
		assertEquals(-10000.0, a.getLowerLimitValue(), 0);
		assertEquals(Integer.valueOf(2), a.getThresholdType());
		assertEquals("gSignal", ((MetricEntity) set.getMetricsMap().get("2")).getExpression());
	}

	@Test
	public void evaluateExpressionGivesOneValuePerExtraction() {
		ExtractionSetData extractions = new ExtractionSetData();
		extractions.addExtractionDataFromXML(STATS, "a1");
		extractions.addExtractionDataFromXML("<StatsTable><Stat type=\"float\" name=\"gSignal\" value=\"7\"/></StatsTable>", "a2");
		EvaluationData data = new EvaluationData();
		data.setExtractionSetDataObject(extractions);
		EvaluationEngine engine = new EvaluationEngine();
		engine.setEvaluationDataObject(data);
		// Each extraction is evaluated on its own. a1 gives Max(120, 3) + 3 = 123, and a2, which
		// has no gNoise, gives 7. The array is sorted because extractions are held in a HashMap,
		// whose order is not fixed.
		Double[] values = engine.EvaluateExpression("Max(gSignal, gNoise) + gNoise");
		Arrays.sort(values);
		assertArrayEquals(new Double[] {7.0, 123.0}, values);
	}

	@Test
	public void validateExpressionReturnsTheEvaluatorsCode() {
		EvaluationEngine engine = new EvaluationEngine();
		// Returns the evaluator's status code, 0 when the text parses. The names need no values,
		// since no evaluation data is set on this engine.
		assertEquals(0, engine.validateExpression("Max(gNoise, rNoise) + Abs(gSignal - rSignal) * Min(gNoise, 2)"));
		assertNotEquals(0, engine.validateExpression("a + "));
		assertNotEquals(0, engine.validateExpression("(a + b"));
	}

	@Test
	public void expressionsWithNamesInsideNamesKeywordsAndUnaryMinus() {
		String stats = "<StatsTable><Stat type=\"float\" name=\"a\" value=\"2\"/><Stat type=\"float\" name=\"ab\" value=\"5\"/>"
				+ "<Stat type=\"float\" name=\"gNoise\" value=\"3\"/></StatsTable>";
		// With a = 2 and ab = 5, ab - a gives 3, so a is not replaced inside ab. Function names
		// match in lower case (abs), and a minus after * or - is read as a sign. A blank
		// expression or a function without brackets gives NA.
		String xml = FEInterface.MetricEvaluation(stats, metricSet(metric("Sub", "ab - a", ""), metric("MaxA", "Max(a, ab)", ""),
				metric("Nested", "Max(Min(a, ab), gNoise)", ""), metric("AbsLower", "abs(gNoise - 10)", ""),
				metric("Unary", "gNoise * -2", ""), metric("Minus", "gNoise - -2", ""),
				metric("Empty", " ", "UpperLimitValue=\"10\""), metric("NoBrackets", "Abs gNoise", "UpperLimitValue=\"10\"")), "a1");
		String[][] expected = {{"Sub", "3.0"}, {"MaxA", "5.0"}, {"Nested", "3.0"}, {"AbsLower", "7.0"},
				{"Unary", "-6.0"}, {"Minus", "5.0"}, {"Empty", "NA"}, {"NoBrackets", "NA"}};
		for (String[] e : expected) {
			assertTrue(e[0], result(xml, e[0]).contains("Value = \"" + e[1] + "\""));
		}
		assertTrue(result(xml, "Empty").endsWith("Result = \"NA\""));
	}

	@Test
	public void expressionEvaluatorComputesInfixArithmetic() {
		ExpressionEvaluator evaluator = new ExpressionEvaluator();
		// (3 - 1) * 4 + 6 / 2 = 8 + 3 = 11. The call returns only a status code and leaves the
		// value in the public result field.
		assertEquals(0, evaluator.calculateDouble("(3 - 1) * 4 + 6 / 2"));
		assertEquals(11.0, evaluator.result, 0);
		String[][] expected = {{"3 != 2", "3.0"}, {"7 && 2", "1.0"}, {"0 || 0", "0.0"}, {"2 * -3", "-6.0"}};
		for (String[] e : expected) {
			assertEquals(e[0], 0, evaluator.calculateDouble(e[0]));
			assertEquals(e[0], Double.valueOf(e[1]), evaluator.result);
		}
		// Modulo by zero and blank input both return code 4.
		assertEquals(4, evaluator.calculateDouble("5 % 0"));
		assertEquals(4, evaluator.calculateDouble(" "));
	}

	@Test
	public void extractionXMLCountsEachStatus() {
		// The two results with statuses[2] give an Excellent count of 2, so that index is the
		// Excellent status. statuses[0] and [1] supply the one Good and the one Poor. statuses[3],
		// with a null value, is counted in none of the three.
		ExtractionResult extraction = new ExtractionResult();
		extraction.setMetricSetName("S");
		String[] statuses = EvaluationEngine.getResultStatus();
		extraction.addResult("a", new MetricResult(1.0, statuses[0], "a", null, null, null, null));
		extraction.addResult("b", new MetricResult(1.0, statuses[1], "b", null, null, null, null));
		extraction.addResult("c", new MetricResult(1.0, statuses[2], "c", null, null, null, null));
		extraction.addResult("d", new MetricResult(1.0, statuses[2], "d", null, null, null, null));
		extraction.addResult("e", new MetricResult(null, statuses[3], "e", null, null, null, null));
		assertTrue(extraction.toXML().startsWith("<Extraction Ordinal = \"1\" MetricSetName = \"S\""
				+ " Metrics_InExcellentRange = \"2\" Metrics_InGoodRange = \"1\" Metrics_InPoorRange = \"1\">"));
	}
}
