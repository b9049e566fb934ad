/*
 * Carries one metric's evaluated value, its status text and the four limits it was judged against,
 * and serializes them as a single self-closing Metric XML element. The limit string getters feed
 * toXML, writing "-10000.00000" for any unset limit, which is the same text MetricSetEntity reads
 * back as no limit.
 */
package com.telvizo.qccharttool.metricsevaluation;

import java.io.Serializable;

public class MetricResult implements Serializable {
	 Double value;
     String result;
     String metricName;
     Double UpperLimit;
     Double UpperWarningLimit;
     Double LowerLimit;
     Double LowerWarningLimit;
     
     
     /**
      * Parameters come lower limit first and upper limit last, the reverse of the field order;
      * swapping two arguments silently swaps the limits in the XML.
      */
     public MetricResult(Double value, String result, String metricName,
			Double lowerLimit, Double lowerWarningLimit,
			Double upperWarningLimit, Double upperLimit) {
		super();
		this.value = value;
		this.result = result;
		this.metricName = metricName;
		this.UpperLimit = upperLimit;
		this.UpperWarningLimit = upperWarningLimit;
		this.LowerLimit = lowerLimit;
		this.LowerWarningLimit = lowerWarningLimit;
	}

	public Double getLowerLimit() {
		return LowerLimit;
	}
	public Double getLowerWarningLimit() {
		return LowerWarningLimit;
	}
	public String getMetricName() {
		return metricName;
	}
	public String getResult() {
		return result;
	}
	public Double getUpperLimit() {
		return UpperLimit;
	}
	public Double getUpperWarningLimit() {
		return UpperWarningLimit;
	}
	public Double getValue() {
		return value;
	}
	public void setLowerLimit(Double lowerLimit) {
		LowerLimit = lowerLimit;
	}
	public void setLowerWarningLimit(Double lowerWarningLimit) {
		LowerWarningLimit = lowerWarningLimit;
	}
	public void setMetricName(String metricName) {
		this.metricName = metricName;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setUpperLimit(Double upperLimit) {
		UpperLimit = upperLimit;
	}
	public void setUpperWarningLimit(Double upperWarningLimit) {
		UpperWarningLimit = upperWarningLimit;
	}
	public void setValue(Double value) {
		this.value = value;
	}
     
	
	
	 /**
	  * A set limit prints via Double.toString, so 10 gives "10.0"; null gives the fixed
	  * "-10000.00000" text.
	  */
	 public String getUpperLimitString() {
			if (UpperLimit != null) {
				return UpperLimit.toString();
			}
			else
				return "-10000.00000";
		}
	 
	 public String getUpperWarningLimitString() {
			if (UpperWarningLimit != null) {
				return UpperWarningLimit.toString();
			}
			else
				return "-10000.00000";
		}
	 public String getLowerLimitString() {
			if (LowerLimit != null) {
				return LowerLimit.toString();
			}
			else
				return "-10000.00000";
		}
	 
	 public String getLowerWarningLimitString() {
			if (LowerWarningLimit != null) {
				return LowerWarningLimit.toString();
			}
			else
				return "-10000.00000";
		}
	 public String toXML() {
		 String xml = "<Metric Name = \"";
		 // &, < and " in the name are written as entities
		 xml = xml + String.valueOf(this.metricName).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") + "\"";
		 xml = xml + " Upper = \"";
		 xml = xml + this.getUpperLimitString() + "\"";
		 xml = xml + " UpperWarning = \"";
		 xml = xml + this.getUpperWarningLimitString() + "\"";
		 xml = xml + " LowerWarning = \"";
		 xml = xml + this.getLowerWarningLimitString() + "\"";
		 xml = xml + " Lower = \"";
		 xml = xml + this.getLowerLimitString() + "\"";
		 xml = xml + " Value = \"";
		 // A missing value is written as NA, whereas missing limits fall back to the -10000.00000
		 // text.
		 if (this.value != null)
		    xml = xml + this.value.toString() + "\"";
		 else
		 	xml = xml + "NA" + "\"";
		 xml = xml + " Result = \"";
		 // The status text is written unescaped, and a null result becomes the text "null" through
		 // string concatenation.
		 xml = xml + this.result + "\"";
		 xml = xml + "/>";
		 
		 return xml;
		 
	 }
     
}
