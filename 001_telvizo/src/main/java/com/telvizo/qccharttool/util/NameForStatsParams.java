/*
 * Holds a static, shared map from column name to DispColumn (display name, index, shown flag,
 * type, stat flag), read through PersistenceManager and written back through the DAO. Lookups by
 * column name or by display name load the map when it is null. Display-name lookups scan every
 * entry. Unknown names get defaults: the name itself, -1, true, the caller's default type, or
 * false.
 */
package com.telvizo.qccharttool.util;

import com.telvizo.cgh.dal.persistence.MYSQLDispNamesForStatsParamDAO;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class NameForStatsParams {
	/**
	 * Null until the first lookup; keys are column names.
	 */
	private static HashMap<String, DispColumn> map = null;

	private static Logger objLogger = Logger.getLogger(NameForStatsParams.class
			.getName());
	private static final String MICRO_ARRAY = "MicroArray";

	public static String getDisplayName(String columnName) {
		DispColumn disp = getDispObject(columnName);
		// Falls back to the column name, so callers always get a usable label.
		if (disp == null)
			return columnName;
		else
			return disp.getDisplayName();
	}

	// sorts the display names by the absolute index of their columns
	public static ArrayList<String> getAllDisplayNamesIndexWise() {
		ArrayList<String> all = getAllDisplayNames();
		Collections.sort(all, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				// Null names sort before any other name.
				if ((o1 == null) && (o2 == null))
					return 0;
				if (o1 == null)
					return -1;
				if (o2 == null)
					return 1;
				// Each display name must map back to a loaded column, otherwise `map.get` gives
				// null here. Indices are compared by absolute value, so -3 and 3 rank equal.
				int i1 = map.get(getColumnFromDisplayName((String) o1))
						.getIndex();
				int i2 = map.get(getColumnFromDisplayName((String) o2))
						.getIndex();
				return Math.abs(i1) - Math.abs(i2);
			}
		});
		return all;
	}

	public static ArrayList<String> getAllDisplayNames() {
		// Returns one name per map entry in HashMap iteration order, so the order is unspecified
		// unless the caller sorts it.
		ArrayList<String> names = new ArrayList<String>();
		if (map == null)
			loadMap();
		for (String key : map.keySet())
			names.add(map.get(key).getDisplayName());
		return names;
	}

	private static DispColumn getDispObject(String columnName) {
		// Unlike the other entry points, this also reloads when the map is empty, so a load that
		// yielded nothing is retried on the next column lookup.
		if (map == null || map.isEmpty())
			loadMap();
		return map.get(columnName);
	}

	public static String getColumnFromDisplayName(String displayName) {
		if (map == null)
			loadMap();
		// falls back to the given name when no column has this display name
		for (String key : map.keySet()) {
			// A linear scan; if two columns share a display name, whichever one the HashMap
			// iterates first is returned.
			if (displayName.equals(map.get(key).getDisplayName()))
				return key;
		}
		return displayName;
	}

	public static boolean getShow(String columnName) {
		DispColumn disp = getDispObject(columnName);
		if (disp == null)
			return true;
		else
			return Boolean.parseBoolean(disp.isShown());
	}

	public static int getIndex(String columnName) {
		DispColumn disp = getDispObject(columnName);
		if (disp == null)
			return -1;
		else
			return disp.getIndex();
	}

	public static int getIndexFromDisplayName(String displayName) {
		// An unknown display name falls through to a column lookup that finds nothing, giving -1.
		String colName = getColumnFromDisplayName(displayName);
		DispColumn disp = getDispObject(colName);
		if (disp == null)
			return -1;
		else
			return disp.getIndex();
	}

	public static String getType(String columnName, String defaultType) {
		DispColumn disp = getDispObject(columnName);
		if (disp == null)
			return defaultType;
		else
			return disp.getType();
	}

	public static String getTypeFromDisplayName(String displayName,
			String defaultType) {
		// Because the column lookup falls back to the display name itself, an unknown display name
		// reaches `getType` and receives the default type.
		String colName = getColumnFromDisplayName(displayName);
		if (colName == null)
			return defaultType;
		else
			return getType(colName, defaultType);
	}

	public static Boolean getIsStat(String columnName) {
		DispColumn disp = getDispObject(columnName);
		if (disp == null)
			return false;
		else
			return disp.getIsStat();
	}

	/**
	 * Loads once on the calling thread, then again on a new thread that is joined, so the map
	 * holds the second load's contents when this returns. If the join is interrupted, the trace is
	 * printed and the method returns.
	 */
	private static void loadMap() {

		loadFromDatabase();
		Thread t1 = new Thread() {
			@Override
			public void run() {
				loadFromDatabase();
			}
		};
		t1.start();
		try {
			t1.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	public static void saveMap() {

		saveInDatabase();

	}

	private static void loadFromDatabase() {
		// The existing map object is cleared and reused rather than replaced. A failed load leaves
		// it empty or only partly filled.
		if (map == null)
			map = new HashMap<String, DispColumn>();
		else
			// To remove previous content
			map.clear();

		try {
			// Each entry maps a column name to attributes keyed displayName, indexNum, shown, type
			// and isStat. indexNum must parse as an int, since a NumberFormatException is not
			// caught here.
			Map<String, Map<String, String>> statsMap = (Map<String, Map<String, String>>) PersistenceManager
					.getReference().getValue(MICRO_ARRAY, null,
							"DispNamesStatsParams", null);
			for (Map.Entry<String, Map<String, String>> e : statsMap.entrySet()) {
				String name = e.getKey();
				HashMap<String, String> data = (HashMap<String, String>) e
						.getValue();
				map.put(name, new DispColumn(name, data.get("displayName"),
						Integer.parseInt(data.get("indexNum")), data
								.get("shown"), data.get("type"), Boolean
								.valueOf(Boolean.parseBoolean(data
										.get("isStat")))));
			}
		} catch (CGHException e) {
			objLogger.error(
					"Error in loading disp and stats params from database : "
							+ e);
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			objLogger.error(
					"Error in loading disp and stats params from database : "
							+ e);
			e.printStackTrace();
		}

	}

	public static void saveInDatabase() {
		// Does nothing if the map was never loaded; otherwise the whole map is written under the
		// key "ALL".
		if (map != null) {
			MYSQLDispNamesForStatsParamDAO objMYSQLDispNamesForStatsParamDAO = new MYSQLDispNamesForStatsParamDAO();
			try {
				objMYSQLDispNamesForStatsParamDAO.setValue(null,
						"ALL", map, null);
			} catch (CGHException e) {
				CGHException objCGHException = new CGHException(1000, e);
				objLogger.error(objCGHException);
			}
		}
	}

	/**
	 * One column's display settings; without constructor arguments, `shown` defaults to "true" and
	 * `isStat` to false.
	 */
	public static class DispColumn {

		private String columnName = null;
		private String displayName = null;
		private int index = 0;
		private String shown = "true";
		private String type = null;
		private Boolean isStat = false;

		public DispColumn() {

		}

		public DispColumn(String columnName, String displayName, int index,
				String shown, String type, Boolean isStat) {
			super();
			this.columnName = columnName;
			this.displayName = displayName;
			this.index = index;
			this.shown = shown;
			this.type = type;
			this.isStat = isStat;

		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public String isShown() {
			return shown;
		}

		public void setShown(String shown) {
			this.shown = shown;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getColumnName() {
			return columnName;
		}

		public void setColumnName(String columnName) {
			this.columnName = columnName;
		}

		public Boolean getIsStat() {
			return isStat;
		}

		public void setIsStat(Boolean isStat) {
			this.isStat = isStat;
		}

	}
}
