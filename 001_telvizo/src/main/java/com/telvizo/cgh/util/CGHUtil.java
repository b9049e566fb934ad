package com.telvizo.cgh.util;

import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * General utilities: settings, progress messages, the string forms the workers exchange through
 * the workspace, copies and calls of external utilities.
 */
public class CGHUtil {

	private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());

	/**
	 * Rows of a list string are separated by "|", the fields of a row by ",".
	 */
	private static final String ROW_SEPARATOR = "|";
	private static final String FIELD_SEPARATOR = ",";

	private static Properties settings;

	/**
	 * Reads a properties file from the class path; a missing file gives no properties.
	 */
	public static Properties loadProperties(String resource) {
		Properties properties = new Properties();
		try (InputStream in = CGHUtil.class.getResourceAsStream(resource)) {
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			objLogger.error(new CGHException(1000, e));
		}
		return properties;
	}

	/**
	 * A setting of cgh.properties. A Java system property of the same name overrides it.
	 */
	public static Object getProperty(String key) {
		String value = System.getProperty(key);
		if (value != null) {
			return value;
		}
		synchronized (CGHUtil.class) {
			if (settings == null) {
				settings = loadProperties("/cgh.properties");
			}
		}
		return settings.getProperty(key);
	}

	public static boolean getProperty(String key, boolean defaultValue) {
		Object value = getProperty(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value.toString().trim());
	}

	/**
	 * Debug text for entering (1130) or leaving (1131) a method.
	 */
	public static String getDebugMsg(int messageId, String methodName) {
		return CGHMessages.getMessage(messageId) + " " + methodName;
	}

	/**
	 * The text of a stored extraction status code; an unknown code gives "".
	 */
	public static String getExtractionStatusValue(String value) {
		switch (value) {
			case "1": return "Success";
			case "2": return "Error";
			case "3": return "Warning";
			case "4": return "Imported";
			case "5": return "EXTRACTED";
			case "-1": return "NA";
			default: return "";
		}
	}

	/**
	 * Shows a message of a running job to the user.
	 */
	public static void setProgressMessage(String message, int level) {
		System.out.println(message);
	}

	public static ArrayList<String> stringArrayToArrayList(String[] array) {
		return new ArrayList<String>(Arrays.asList(array));
	}

	public static String[][] convertStringToArrayOfArrayString(String rows) {
		String[] rowArray = convertPipeSeperatedStringToStringArray(rows);
		String[][] result = new String[rowArray.length][];
		for (int i = 0; i < rowArray.length; i++) {
			result[i] = rowArray[i].split(FIELD_SEPARATOR, -1);
		}
		return result;
	}

	public static String[] convertPipeSeperatedStringToStringArray(String rows) {
		return rows.split("\\" + ROW_SEPARATOR, -1);
	}

	public static String convertArrayListToString(ArrayList<String> list) {
		return String.join(ROW_SEPARATOR, list);
	}

	public static String convertArrayListToInteger(ArrayList<Integer> list) {
		List<String> texts = new ArrayList<String>();
		for (Integer value : list) {
			texts.add(String.valueOf(value));
		}
		return String.join(ROW_SEPARATOR, texts);
	}

	/**
	 * A copy of the conditions that shares nothing with them.
	 */
	public static Conditions copyConditions(Conditions conditions) {
		return (Conditions) deepCopy(conditions);
	}

	/**
	 * A copy made by serializing the object; null when it cannot be serialized.
	 */
	public static Object deepCopy(Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(object);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				return in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			objLogger.error(new CGHException(1000, e));
			return null;
		}
	}

	/**
	 * A new unique id, led by the simple class name of the object it is made for.
	 */
	public static Object getUniqueId(Object object) {
		return object.getClass().getSimpleName() + "-" + UUID.randomUUID();
	}

	/**
	 * Calls the public static method of an external utility that has the given name and takes as
	 * many arguments as are given (none for null). Returns null when the utility is not installed
	 * or the call fails.
	 */
	public static Object runExternalUtil(String className, String methodName, Object[] args) {
		int count = args == null ? 0 : args.length;
		try {
			for (Method method : Class.forName(className).getMethods()) {
				if (method.getName().equals(methodName) && method.getParameterCount() == count) {
					return method.invoke(null, args);
				}
			}
		} catch (Exception e) {
			objLogger.debug(new CGHException(1000, e));
		}
		return null;
	}

	/**
	 * The design identifier (AMADID) of a slide barcode: characters 3 to 7 of the barcode with a
	 * leading zero, so 251459310019 gives 014593. Null for a barcode too short to hold one.
	 */
	public static String getDesignIdentifier(String barCode) {
		if (barCode == null || barCode.length() < 7) {
			return null;
		}
		return "0" + barCode.substring(2, 7);
	}

	/**
	 * The metric set for designs with the given number of arrays per slide, from the setting
	 * METRIC_SET_NAME.&lt;number&gt;.
	 */
	public static String getMetricSetName(Object numArrays) {
		return (String) getProperty("METRIC_SET_NAME." + numArrays);
	}

	/**
	 * The names of the microarray attributes shown as SAF columns, from the setting
	 * MICROARRAY_ATTRIBUTES.
	 */
	public static List<String> getMicroArrayAttributes() {
		Object names = getProperty("MICROARRAY_ATTRIBUTES");
		return names == null ? new ArrayList<String>() : Arrays.asList(names.toString().split(FIELD_SEPARATOR));
	}
}
