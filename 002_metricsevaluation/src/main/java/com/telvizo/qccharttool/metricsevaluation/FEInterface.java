/*
 * Runs one evaluation end to end: metric definitions are parsed into a MetricSetEntity, the named
 * extraction is loaded from the input XML, both are bundled into EvaluationData for an
 * EvaluationEngine, and the engine's ResultData is returned as XML.
 */
package com.telvizo.qccharttool.metricsevaluation;

public class FEInterface {

	public FEInterface() {
		
	}
	
	public static String  MetricEvaluation(String inputXML, String metricsXML, String extractionName) {
		
		
		MetricSetEntity metricSet = new MetricSetEntity();
		//Metric Set XML
		metricSet.loadMetricSetFromXML(metricsXML);
		ExtractionSetData extractionSetData = new ExtractionSetData();
		
		extractionSetData.addExtractionDataFromXML(inputXML, extractionName);

		EvaluationData inputData = new EvaluationData();
		
		inputData.setExtractionSetDataObject(extractionSetData);
		inputData.setMetricSetObject(metricSet);
	
		
		EvaluationEngine engine = new EvaluationEngine();
		engine.setEvaluationDataObject(inputData);
		
		ResultData resultData = engine.Evaluate();
		
		return resultData.toXML();
	}

	
}
