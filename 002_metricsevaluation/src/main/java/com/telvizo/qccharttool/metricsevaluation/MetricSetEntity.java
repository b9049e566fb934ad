/*
 * Describes a metric set and builds it from XML: loadMetricSetFromXML reads the set's name,
 * category and type, then turns each Metric element into a MetricEntity and a ThresholdEntity
 * filed under the same position key, so the two maps stay paired entry by entry. Both maps are raw
 * LinkedHashMaps, replaced only once the whole document has been read. Parsing failures are
 * printed and swallowed, so callers see them only as maps that stay as they were.
 */
package com.telvizo.qccharttool.metricsevaluation;

import com.telvizo.cgh.exception.CGHException;

import java.io.Serializable;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MetricSetEntity implements Serializable {
	
	private Integer groupId;
	private String groupName;
	/**
	 * Category and description start as "" rather than null, while the other fields stay null
	 * until set or loaded.
	 */
	private String category = "";
	private String listOfMetrics;
	/**
	 * Keys are Strings "1", "2", ... giving each Metric element's 1-based position in the
	 * document; values are MetricEntity objects. thresholdsMap uses the same keys with
	 * ThresholdEntity values.
	 */
	private LinkedHashMap metricsMap;
	private LinkedHashMap thresholdsMap;
	private String description = "";
	private String metricSetType;
	
	public MetricSetEntity() {
	}
	
	/**
	 * Constructor with metric group name and category as the arguments, which will be used for aggregating data related
	 * to given metric group.
	 * @param groupName
	 * @param category
	 */
	public MetricSetEntity(String groupName, String category) {
		this.groupName = groupName;
		this.category = category;
	}

	/**
	 * Constructor with multiple arguments to load the entire data related to given metric group.
	 * @param groupName
	 * @param category
	 * @param listOfMetrics
	 * @param description
	 * @param type
	 */
	public MetricSetEntity(String groupName, String category, String listOfMetrics, String description, String type) {
		// The type argument is stored as metricSetType; groupId and both maps stay null.
		this.groupName = groupName;
		this.category = category;
		this.listOfMetrics = listOfMetrics;
		this.description = description;
		this.metricSetType = type;
	}
	
	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getCategory() {
		if (category != null) {
			return category;
		} else {
			return "";
		}
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getListOfMetrics() {
		return listOfMetrics;
	}

	public void setListOfMetrics(String listOfMetrics) {
		this.listOfMetrics = listOfMetrics;
	}

	/**
	 * Only returns the field, which is null until loadMetricSetFromXML succeeds or setMetricsMap
	 * is called; the declared CGHException is never raised by this body.
	 */
	public LinkedHashMap getMetricsMap() throws CGHException {
		return this.metricsMap;
	}

	public void setMetricsMap(LinkedHashMap metricsMap) {
		this.metricsMap = metricsMap;
	}
	
	/**
	 * Exposed as HashMap though a LinkedHashMap is stored, so iteration still follows document
	 * order.
	 */
	public HashMap getThresholdsMap() throws CGHException {
		return this.thresholdsMap;
	}

	public void setThresholdsMap(LinkedHashMap thresholdsMap) {
		this.thresholdsMap = thresholdsMap;
	}

	/**
	 * Method which parses the given metric set XML and loads the metricsMap, which is a LinkedHashMap, creating a
	 * MetricEntity object from each Metric element in the xml and putting it into the LinkedHashMap.
	 * 
	 * The Key will be the string form of a number which indicates unique metric id and value would be the MetricEntity
	 * class which holds all the information related to the given metric.
	 * 
	 * Also, loads threshold map, which is LinkedHashMap, creating a ThresholdEntity class object from each 
	 * Metric element and storing it in the LinkedHashMap under the same key.
	 * 
	 * @param xmlString
	 */
	public void loadMetricSetFromXML(String xmlString)
		{
		     try { 
		    	 
		    	 DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    	 // do not resolve external entities or DTDs
		    	 dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    	 dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    	 dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		    	 dbf.setExpandEntityReferences(false);
		    	 DocumentBuilder db = dbf.newDocumentBuilder();
		    	 // Reading from a character stream means the text is parsed as given, without
		    	 // decoding by any encoding declared in the XML.
		    	 InputSource is = new InputSource();
		    	 is.setCharacterStream(new StringReader(xmlString)); 
		    	 String attrib = null;
		    	 // The maps are filled locally and installed only at the end, so a failure part
		    	 // way through leaves the previous maps in place, or null on a fresh object,
		    	 // rather than a half-filled set.
		    	 LinkedHashMap metricMap = new LinkedHashMap();
		    	 LinkedHashMap thresholdMap = new LinkedHashMap();
		         Document doc = db.parse(is); 
		         
		         NodeList nodes = doc.getElementsByTagName("MetricSet");
		         // Each MetricSet element overwrites the group name, so with several the last one
		         // wins, and a missing Name attribute sets it to "" because getAttribute returns
		         // "" for absent attributes. Category and type are only replaced when their
		         // attribute is non-empty.
		         for( int i = 0; i < nodes.getLength(); i++ ) {
		        	 Element element = (Element) nodes.item(i);
		        	 
		        	 attrib = element.getAttribute("Name");
		        	 setGroupName(attrib);
		        	 attrib = element.getAttribute("CreatedOn");
		        	 if(!attrib.equals(""))
		        		 setCategory(attrib);
		        	 attrib = element.getAttribute("Type");
		        	 if(!attrib.equals(""))
		        		 setMetricSetType(attrib);
		        	 
		         }
		      
		         // getElementsByTagName finds Metric elements at any depth in document order, so
		         // keys follow that order; two metrics with the same Name still get separate
		         // entries, e.g. three elements give keys "1", "2" and "3".
		         nodes = doc.getElementsByTagName("Metric");
		               
		         for( int i = 0; i < nodes.getLength(); i++ ) {
		        	 MetricEntity metric = new MetricEntity();
		        	 ThresholdEntity threshold = new ThresholdEntity();
		            Element element = (Element) nodes.item(i);
		            
		            metric.setMetricId(i+1);
		            threshold.setMetricId(i+1);
		            attrib = element.getAttribute("Name");
		            metric.setMetricName(attrib);
		            attrib = element.getAttribute("Expression");
		            metric.setExpression(attrib);
		            attrib= element.getAttribute("ThresholdType");
		            // For ThresholdType and StatisticType an absent value becomes null; a
		            // non-numeric value such as "x" throws NumberFormatException, which ends the
		            // whole load in the outer catch, so neither map is replaced.
		            if(attrib.equals(""))
		            	threshold.setThresholdType(null);
		            else threshold.setThresholdType(Integer.parseInt(attrib));
		            attrib = element.getAttribute("StatisticType");
		            if(attrib.equals(""))
		            	threshold.setCalculationType(null);
		            else threshold.setCalculationType(Integer.parseInt(attrib));
		            attrib = element.getAttribute("UpperLimitConst");
		            // Empty text or the exact string "-10000.00000", the text MetricResult writes
		            // for an unset limit, becomes null; any other spelling is parsed, so "5.25"
		            // gives 5.25 and "-10000" gives the number -10000.0.
		            if(attrib.equals("") || attrib.equals("-10000.00000"))
		            	threshold.setUpperLimitConstant(null);
		            else threshold.setUpperLimitConstant(Double.parseDouble(attrib));
		            attrib = element.getAttribute("UpperWarningLimitConst");
		            if(attrib.equals("") || attrib.equals("-10000.00000"))
		            	threshold.setUpperWarningLimitConstant(null);
		            else threshold.setUpperWarningLimitConstant(Double.parseDouble(attrib));
		            attrib = element.getAttribute("LowerWarningLimitConst");
		            if(attrib.equals("") || attrib.equals("-10000.00000"))
		            	threshold.setLowerWarningLimitConstant(null);
		            else threshold.setLowerWarningLimitConstant(Double.parseDouble(attrib));
		            attrib = element.getAttribute("LowerLimitConst");
		            if(attrib.equals("") || attrib.equals("-10000.00000"))
		            	threshold.setLowerLimitConstant(null);
		            else threshold.setLowerLimitConstant(Double.parseDouble(attrib));
		            
		            // The four Value attributes follow the same empty and -10000.00000 rule as the
		            // Const ones above.
		            attrib = element.getAttribute("UpperLimitValue");
		            if(attrib.equals("") || attrib.equals("-10000.00000"))
		            	threshold.setUpperLimitValue(null);
		            else threshold.setUpperLimitValue(Double.parseDouble(attrib));
		            attrib = element.getAttribute("UpperWarningLimitValue");
		            if(attrib.equals("") || attrib.equals("-10000.00000"))
		            	threshold.setUpperWarningLimitValue(null);
		            else threshold.setUpperWarningLimitValue(Double.parseDouble(attrib));
		            attrib = element.getAttribute("LowerWarningLimitValue");
		            if(attrib.equals("") || attrib.equals("-10000.00000"))
		            	threshold.setLowerWarningLimitValue(null);
		            else threshold.setLowerWarningLimitValue(Double.parseDouble(attrib));
		            attrib = element.getAttribute("LowerLimitValue");
		            if(attrib.equals("") || attrib.equals("-10000.00000"))
		            	threshold.setLowerLimitValue(null);
		            else threshold.setLowerLimitValue(Double.parseDouble(attrib));
		            
		            // A missing Owner stores "" on both entities, not null.
		            attrib = element.getAttribute("Owner");
		            metric.setOwner(attrib);
		            threshold.setOwner(attrib);
		            // getAttribute returns "" for an absent attribute, so a metric without
		            // CreatedOn or LastUpdated gets "" and its raw getters return "" rather than
		            // null.
		            try{
		            	attrib = element.getAttribute("CreatedOn");
		            	metric.setCreatedOn(attrib);
		            	threshold.setCreationDate(attrib);
		            }catch(Exception e){
		            	
		            }
		            try{
		            	attrib = element.getAttribute("LastUpdated");
		            	metric.setLastUpdatedOn(attrib);
		            	threshold.setLastUpdated(attrib);
		            }catch(Exception e){
		            	
		            }
		            
		            
		            
		            // set the map
		            // thus constructing the metric info and threshold info and storing in the map
		            metricMap.put(new Integer(i+1).toString(), metric);
		            // Stored under the same string key as its metric above, which is how a
		            // threshold is matched to its metric.
		            thresholdMap.put(new Integer(i+1).toString(), threshold);  
		            
		         }
		         
		         
		         setMetricsMap(metricMap);
		         setThresholdsMap(thresholdMap);
		     } catch (Exception e) {
		         // Any exception, from malformed XML to a bad number, is only printed; values
		         // already set from MetricSet elements stay set even when the maps are not
		         // replaced.
		         e.printStackTrace();
		     } 
		}

	public String getDescription() {
		if (description != null) {
			return description;
		} else {
			return "";
		}
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Like getCategory and getDescription, returns "" for an unset type; getGroupName, by
	 * contrast, can return null.
	 */
	public String getMetricSetType() {
		if (metricSetType != null) {
			return metricSetType;
		} else {
			return "";
		}
	}

	public void setMetricSetType(String metricSetType) {
		this.metricSetType = metricSetType;
	}

}
