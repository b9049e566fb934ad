/*
 * Holds one extraction's per-metric results, keyed by metric name, and renders them as an
 * Extraction XML element. toXML first recounts the poor, good and excellent results into shared
 * counter fields, writes those counts as attributes, then appends each MetricResult's own XML in
 * map order.
 */
package com.telvizo.qccharttool.metricsevaluation;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ExtractionResult implements Serializable {
	   /**
	    * Insertion order fixes the order of Metric elements in the output; re-adding a name
	    * replaces its result but keeps its first position.
	    */
	   LinkedHashMap<String,MetricResult> result = new  LinkedHashMap<String,MetricResult>();
	   String   metricSetName = new String();
	   String   designNo = new String();
	   Integer poorCount = 0;
	   Integer excellentCount = 0;
	   Integer goodCount = 0;

	public LinkedHashMap<String, MetricResult> getResult() {
		return result;
	}

	public void setResult(LinkedHashMap<String, MetricResult> result) {
		this.result = result;
	}

	public void addResult(String name, MetricResult metric) {
		result.put(name, metric);
	}
	
	public String toXML() {
		String xml;
		
		getSummaryOfMetricResult();

		xml = "<Extraction Ordinal = \"1\" MetricSetName = \"";
		// & is replaced first so the entities added for < and " are not escaped twice; e.g. A&B<C
		// becomes A&amp;B&lt;C.
		xml = xml + String.valueOf(getMetricSetName()).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") + "\"";
		xml = xml + " Metrics_InExcellentRange = ";
		xml = xml + "\"" + excellentCount.toString() + "\"";
		xml = xml + " Metrics_InGoodRange = ";
		xml = xml + "\"" + goodCount.toString() + "\"";
		xml = xml + " Metrics_InPoorRange = ";
		xml = xml + "\"" + poorCount.toString() + "\"";
		xml = xml + ">";
		
		xml = xml + getIndividualMetricResultXML();
		
		xml = xml + toXMLCloseTag();
		
		return xml;
	}
	
	 public String  toXMLCloseTag() {
		 return "</Extraction>";
	 }
	
	public String getMetricSetName() {
		return metricSetName;
	}

	public void setMetricSetName(String metricSetName) {
		this.metricSetName = metricSetName;
	}

	public String getDesignNo() {
		return designNo;
	}

	public void setDesignNo(String designNo) {
		this.designNo = designNo;
	}
	
	/**
	 * Returns nothing: it zeroes the three counters, then tallies each result against entries 0, 1
	 * and 2 of EvaluationEngine.getResultStatus(); results matching none stay uncounted, and an
	 * empty map leaves all counts at 0.
	 */
	public void  getSummaryOfMetricResult() {
		this.poorCount = 0;
		this.excellentCount = 0;
		this.goodCount = 0;
		
		Iterator iterator = result.keySet().iterator();
		MetricResult metricResult;
		
		while(iterator.hasNext()) {
			metricResult = result.get(iterator.next());
			
			if (metricResult.getResult() == EvaluationEngine.getResultStatus()[0]) { //Means POOR
				this.poorCount++;
			}
			else if (metricResult.getResult() == EvaluationEngine.getResultStatus()[1]) { //Means GOOD
				this.goodCount++;
			}
			else if (metricResult.getResult() == EvaluationEngine.getResultStatus()[2]) { // Means EXCELLENT
				this.excellentCount++;
			}
		}
	}
	
	public String getIndividualMetricResultXML() {
		String finalXML =  "";
		MetricResult metricResult;
		Iterator iterator = result.keySet().iterator();
		
		while(iterator.hasNext()) {
			metricResult = result.get(iterator.next());
			finalXML = finalXML + metricResult.toXML();
			
		}
		return finalXML;
	}
}
