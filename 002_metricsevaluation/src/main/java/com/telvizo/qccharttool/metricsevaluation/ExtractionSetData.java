package com.telvizo.qccharttool.metricsevaluation;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The extractions to evaluate, keyed by extraction name.
 */
public class ExtractionSetData {

	private HashMap<String, ExtractionData> data = new HashMap<String, ExtractionData>();

	public void addExtractionData(String extractionName, ExtractionData extractionData) {
		data.put(extractionName, extractionData);
	}

	public HashMap<String, ExtractionData> getData() {
		return data;
	}

	/**
	 * Reads a &lt;StatsTable&gt; of &lt;Stat type="" name="" value=""/&gt; elements into one
	 * extraction of the given name. A string that does not parse is printed and adds nothing.
	 */
	public void addExtractionDataFromXML(String xmlString, String extractionName) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(new StringReader(xmlString)));

			ExtractionData extractionData = new ExtractionData();
			extractionData.setExtractionName(extractionName);
			NodeList nodes = doc.getElementsByTagName("Stat");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				DataValue value = new DataValue();
				value.setValue(element.getAttribute("value"));
				value.setValueType(element.getAttribute("type"));
				extractionData.addNameValue(element.getAttribute("name"), value);
			}
			addExtractionData(extractionName, extractionData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
