/*
 * Reads and writes QC chart metric sets, metrics and their thresholds in a PostgreSQL database
 * through a Spring JdbcTemplate from NewDatabaseConnectionManager, taking SQL text by key from
 * DatabaseQueryReader. getValue and setValue pick a read or write operation from a lookup string,
 * and the overridden typed methods cover creating, listing, associating, duplicating and deleting
 * sets, metrics and thresholds. A set's members are kept as one comma-separated string of metric
 * ids, which several methods split with "[,]+" and then rewrite. The migration methods get their
 * own JdbcTemplate through CGHUtil.runExternalUtil and use inline SQL. Many methods catch
 * DataAccessException, log it and return an empty, null or partly built result instead of
 * throwing.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartMetrics;
import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartMetricsetslist;
import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartThresholds;
import com.telvizo.cgh.dal.persistence.hibernate.DnaQcchartThresholdsId;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.qccharttool.metricsevaluation.MetricEntity;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.metricsevaluation.ThresholdEntity;
import com.telvizo.qccharttool.ui.Metric;
import com.fasterxml.jackson.core.type.TypeReference;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class PGSQLMetricSetDAO extends MetricSetDAO
{

	/**
	 * Shared by every method here for error logging; most catch blocks also print the stack trace.
	 */
	private static final Logger objLogger = Logger
	.getLogger(PGSQLMetricSetDAO.class.getName());
	/**
	 * Instance state used by the GET_METRIC_NAMES_ASSOCIATED_WITH_METRIC_SET lookup: it is
	 * replaced with a new list at the start of each such call, and the nested extractors fill it.
	 * The list returned to the caller is this same object.
	 */
	private List<String> metricNames = new ArrayList<String>();
	/**
	 * Instance state rebuilt by getMetricSetNames, whose extractor appends into it and returns it.
	 */
	private List<String> metricSetNameList = new ArrayList<String>();
	/**
	 * Default constructor
	 */
	public PGSQLMetricSetDAO()
	{
	}

	/**
	 * Picks one query from aLookUpValue and returns its result as an Object, so callers must cast.
	 * It returns null for a null or unknown lookup, when a branch's required aKey or aFinder is
	 * null, and when a DataAccessException or NumberFormatException is caught and logged at the
	 * end.
	 */
	@Override
	public Object getValue(String aKey, String aLookUpValue, Object aFinder)
	throws CGHException
	{
		try
		{
			// A null lookup cannot match any branch, so it returns at once without touching the
			// database.
			if (aLookUpValue == null)
			{
				return null;
			}
			if ("GET_METRIC_SET_NAMES".equals(aLookUpValue))
			{
				return getMetricSetNames();
			}
			else if ("GET_METRIC_SET_THRESHOLDS"
					.equals(aLookUpValue))
			{
				// aKey is the only bind parameter here; with a null key the branch falls through
				// to the final return null.
				if (aKey != null)
				{
					return getMetricSetThresholds(aKey);
				}
			}
			else if ("GET_METRIC_THRESHOLD".equals(aLookUpValue))
			{
				// Both arguments are bound in the order key, then finder text. Only the first
				// mapped row is returned, as an ordered map; no rows gives null.
				if (aFinder != null && aKey != null)
				{
					List<LinkedHashMap<String, Object>> lstQCChartsThresholds = NewDatabaseConnectionManager
							.getJDBCTemplate()
							.query(DatabaseQueryReader.getQueryForKey("dna.get.metric.thresholds.info"),
									new Object[]
									{ aKey, aFinder.toString() },
									new PGSQLDnaQCChartsThresholdsMapperMap());
					return (!lstQCChartsThresholds.isEmpty() ? lstQCChartsThresholds
							.get(0) : null);
				}
			}
			else if ("GET_METRIC_LIST".equals(aLookUpValue))
			{
				if (aKey != null)
				{
					return getMetricList(aKey);
				}
			}
			else if ("GET_ALL_METRIC_LIST".equals(aLookUpValue))
			{
				// Needs no key. Each row becomes its own map, with column 1 under "Name" and
				// column 2 under "Expression", in the order the query returns rows; no rows gives
				// an empty list.
				List<Map<String, String>> allMetricsNameList = (List<Map<String, String>>) NewDatabaseConnectionManager
						.getJDBCTemplate().query(
								DatabaseQueryReader.getQueryForKey("dna.get.all.metrices.names"),
								new ResultSetExtractor()
								{
									@Override
									public Object extractData(ResultSet pRS)
									throws SQLException, DataAccessException
									{
										List<Map<String, String>> listMst = new ArrayList<>();
										Map<String, String> metricMap;
										while (pRS.next())
										{
											metricMap = new HashMap<>();
											metricMap.put("Name",
													pRS.getString(1));
											metricMap.put("Expression",
													pRS.getString(2));
											listMst.add(metricMap);
										}
										return listMst;
									}
								});

				return allMetricsNameList;
			}
			else if ("IS_METRIC_PRESENT_IN_METRIC_SET".equals(aLookUpValue))
			{
				if (aFinder != null && aKey != null)
				{
					// Reports true when any row's first column holds a count above zero, and false
					// when there are no rows or every count is zero.
					boolean returnVal = (Boolean) NewDatabaseConnectionManager
							.getJDBCTemplate()
							.query(DatabaseQueryReader
									.getQueryForKey("dna.get.count.metric"),
									new Object[]
									{ aKey, aFinder.toString() },
									new ResultSetExtractor()
									{
										@Override
										public Object extractData(ResultSet pRS)
										throws SQLException,
										DataAccessException
										{
											boolean isPresent = false;
											while (pRS.next())
											{
												if (pRS.getInt(1) > 0)
												{
													isPresent = true;
												}
											}
											return isPresent;
										}
									});
					return returnVal;
				}
			}
			else if("IS_METRIC_SET_PRESENT".equals(aLookUpValue)){
				if (aKey != null)
				{
					// Each row overwrites the flag, so the last row decides. No rows gives false,
					// and getBoolean also reads SQL NULL as false.
					boolean returnVal = (Boolean) NewDatabaseConnectionManager
							.getJDBCTemplate()
							.query(DatabaseQueryReader.getQueryForKey("dna.check.if.metric.set.exists"),
									new Object[]
											{ aKey},
											new ResultSetExtractor()
							{
										@Override
										public Object extractData(ResultSet pRS)
										throws SQLException,
										DataAccessException
										{
											boolean isPresent = false;
											while (pRS.next())
											{
												isPresent = pRS.getBoolean(1);
											}
											return isPresent;
										}
							});
					return returnVal;
				}
			}
			else if ("GET_METRIC_SET_ID".equals(aLookUpValue))
			{
				if (aKey != null)
				{
					// Returns the id of the last row as a String, or "" when the set name matches
					// no row. Callers that parse this with Integer.valueOf get a
					// NumberFormatException for "".
					String queryString = DatabaseQueryReader.getQueryForKey("dna.get.metricset.id");
					return NewDatabaseConnectionManager
							.getJDBCTemplate().query(queryString, new Object[]
							{ aKey }, new ResultSetExtractor()
					{
						@Override
						public Object extractData(ResultSet pRS)
						throws SQLException, DataAccessException
						{
							// Starts as "" rather than null, so a missing set gives an empty
							// string.
							String metricSetId = "";
							while (pRS.next())
							{
								metricSetId = pRS.getString(1);
							}
							return metricSetId;
						}
					});
				}
			}
			else if ("GET_METRIC_ID".equals(aLookUpValue))
			{
				if (aKey != null)
				{
					String queryString = DatabaseQueryReader.getQueryForKey("dna.get.metric.id");
					// Same pattern as the set id lookup: the metric id of the last row, or "" when
					// no row matches aKey.
					return NewDatabaseConnectionManager
							.getJDBCTemplate().query(queryString, new Object[]
							{ aKey }, new ResultSetExtractor()
					{
						@Override
						public Object extractData(ResultSet pRS)
						throws SQLException, DataAccessException
						{
							String metricId = "";
							while (pRS.next())
							{
								metricId = pRS.getString(1);
							}
							return metricId;
						}
					});
				}
			}
			else if ("GET_METRIC_SET_INFO".equals(aLookUpValue))
			{
				// Needs no key. Each row becomes a map with the keys metricsetname, createdon and
				// metricsettype, collected in query order into a LinkedList.
				return NewDatabaseConnectionManager.getJDBCTemplate().query(
						DatabaseQueryReader.getQueryForKey("dna.get.all.metricset"),
						new ResultSetExtractor()
						{
							@Override
							public Object extractData(ResultSet pRS)
							throws SQLException, DataAccessException
							{
								LinkedList<HashMap<String, String>> metricSetInfo = new LinkedList<>();
								HashMap<String, String> map = null;
								while (pRS.next())
								{
									map = new HashMap<>();
									map.put("metricsetname", pRS.getString(1));
									map.put("createdon", pRS.getString(2));
									map.put("metricsettype", pRS.getString(3));
									metricSetInfo.add(map);
								}
								return metricSetInfo;
							}
						});

			}
			else if ("GET_METRIC_NAMES_ASSOCIATED_WITH_METRIC_SET".equals(aLookUpValue))
			{
				if (aKey != null)
				{
					
					// Works in two steps: first it reads the set's stored comma-separated id list,
					// then it queries the name of each id one by one.
					String queryString = DatabaseQueryReader.getQueryForKey("dna.get.metrics.metricset");
					
					final String metricIds = (String) NewDatabaseConnectionManager
							.getJDBCTemplate().query(queryString, new Object[]
							{ aKey }, new ResultSetExtractor()
					{

						@Override
						public Object extractData(ResultSet pRS)
						throws SQLException, DataAccessException
						{
							// With several rows, the last row's text wins. One trailing comma is
							// removed, so "3,7," becomes "3,7"; a null column stays null.
							String metricsList = "";
							while (pRS.next())
							{
								metricsList = pRS.getString(1);
							}
							if(metricsList != null && metricsList.endsWith(","))
							{
								metricsList = metricsList.substring(0,metricsList.length() - 1);
							}
							return metricsList;
						}
					});

					// An empty default array means a null id string runs no name queries, and the
					// method returns an empty list.
					String[] metricId = new String[0];
					// Reset before the loop so that names from an earlier call on this instance
					// are not carried over.
					metricNames = new ArrayList<String>();
					String queryString2 = DatabaseQueryReader.getQueryForKey("dna.get.metric.name.from.metricset");				
					if(metricIds!=null ){
						metricId = metricIds.split(","); 
					}
					for(String id: metricId)
					{	
						// Skips empty tokens and the literal text "null", which
						// updateListOfMetrics can write. For "3,,7" only 3 and 7 are queried. Any
						// other token that is not a number throws NumberFormatException, which the
						// outer catch turns into a null result.
						if(!id.equals("null") && !id.isEmpty()){
							final int metricIdValue = Integer.valueOf(id);
							// Each extractor appends into the shared field and returns that same
							// list, so the assignment keeps one growing list. Names build up
							// across the loop in the order of the stored ids.
							metricNames = (List<String>) NewDatabaseConnectionManager
									.getJDBCTemplate().query(queryString2, new Object[]
											{ metricIdValue }, new ResultSetExtractor()
									{

										@Override
										public Object extractData(ResultSet pRS)
										throws SQLException, DataAccessException
										{
											while (pRS.next())
											{
												String metricName = pRS.getString(1);
												if(metricName!=null && !metricName.isEmpty()){
													metricNames.add(metricName);
												}

											}

											return metricNames;
										}
									});
						}
					}
					return metricNames;
				}
			}
			else if ("GET_SELECTED_METRIC_SET_RANGES".equals(aLookUpValue))
			{
				// aFinder must be a Set of set names. It is joined with commas into a single
				// string parameter, so {"A","B"} is bound as "A,B". Any other finder type falls
				// through to null.
				if (aFinder instanceof Set<?>)
				{
					Set<String> setOfMetricSets = (Set<String>) aFinder;
					return NewDatabaseConnectionManager.getJDBCTemplate().query(
							DatabaseQueryReader.getQueryForKey("dna.get.qc.metrics.thresholds.new"),
							new String[]
									{ String.join(",", setOfMetricSets) },
									new ResultSetExtractor()
							{
										@Override
										public Object extractData(ResultSet rs)
										throws SQLException,
										DataAccessException
										{

											// The result maps set name to metric name to a pair
											// {warningRange, metricRange}, and each range is a
											// two-element array [upper, lower].
											Map<String, Map<String, double[][]>> metricSetMap = new HashMap<>();
											Map<String, double[][]> metricSetMapInner = null;
											String metricSetName = "";

											double[] metricRange = new double[2];
											double[] warningRange = new double[2];

											while (rs.next())
											{
												Double upperValue;
												Double lowerValue;
												Double upperWarningValue;
												Double lowerWarningValue;

												String newMetricSetName = rs.getString(1);


												// A new inner map starts only when the set name
												// differs, ignoring case, from the previous row's
												// name, so rows must arrive grouped by set name. If
												// a name comes back after another set, it gets a
												// fresh inner map that replaces the earlier one.
												if (!metricSetName
														.equalsIgnoreCase(newMetricSetName))
												{
													metricSetName = newMetricSetName;
													metricSetMapInner = new HashMap<>();
													metricSetMap.put(
															newMetricSetName,
															metricSetMapInner);
												}

												// New arrays are made for every row because the
												// arrays are stored in the map. Reusing them would
												// make every metric share the last row's values.
												metricRange = new double[2];
												warningRange = new double[2];

												// Columns 3 to 6 are the upper limit, lower limit,
												// upper warning and lower warning. The casts expect
												// each column to come back as a Double, and a SQL
												// NULL comes back as null.
												upperValue = (Double) rs
														.getObject(3);
												lowerValue = (Double) rs
														.getObject(4);
												upperWarningValue = (Double) rs
														.getObject(5);
												lowerWarningValue = (Double) rs
														.getObject(6);

												// A missing limit becomes an infinity, so that side
												// never rejects a value. For upper null and lower
												// 0.5 the metric range is [+Infinity, 0.5].
												metricRange[0] = upperValue != null
														? upperValue
																: Double.POSITIVE_INFINITY;
												metricRange[1] = lowerValue != null
														? lowerValue
																: Double.NEGATIVE_INFINITY;

												// A missing warning limit falls back to the metric range limit
												if (upperWarningValue == null
														&& lowerWarningValue == null)
												{
													// When both warning limits are null but a metric
													// limit exists, the warning range is opened to
													// [+Infinity, -Infinity], so no warning bound
													// applies on either side.
													if (upperValue != null
															|| lowerValue != null)
													{
														warningRange[0] = Double.POSITIVE_INFINITY;
														warningRange[1] = Double.NEGATIVE_INFINITY;
													}
													else
													{
														// A row with all four limits null is skipped, so
														// that metric is left out of the inner map. Its
														// set's inner map may still exist and be empty.
														continue;
													}
												}
												else
												{
													// When at least one warning limit is present, a
													// missing one takes the matching metric limit, which
													// may itself be infinite. Upper 10, lower 2, upper
													// warning 8 and no lower warning give warning [8, 2]
													// and metric [10, 2].
													warningRange[0] = upperWarningValue != null
															? upperWarningValue
																	: metricRange[0];
													warningRange[1] = lowerWarningValue != null
															? lowerWarningValue
																	: metricRange[1];
												}

												// The key is the metric name in column 2. A repeated
												// name within one set replaces the earlier entry.
												metricSetMapInner
												.put(rs.getString(2),
														new double[][]
																{ warningRange,
																	metricRange });
											}

											return metricSetMap;
										}
					});
				}

			}else if("GET_ONLY_METRIC_SET_NAMES".equals(aLookUpValue)){
				// Needs no key. It returns a single-column list of Strings, with null passed for
				// the query arguments.
				return NewDatabaseConnectionManager.queryForList(DatabaseQueryReader.getQueryForKey("dna.get.only.metric.set.names"), null, String.class, null);
			}else if("GET_SNP_METRIC_SET_THRESHOLDS".equals(aLookUpValue))
			{
				if (aFinder != null)
				{
					// aFinder must be a Set of record ids. The cast happens here, outside the
					// called method's own try, and a ClassCastException is not among the
					// exceptions caught below.
					return getSNPMetricSetThresholds((Set<String>) aFinder);

				}
			}

		}
		catch (DataAccessException | NumberFormatException e)
		{
			// Only these two exception types are caught. Any other runtime exception from a branch
			// reaches the caller.
			objLogger.error("getValue() failed for QC Metrics Entity" + e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps one threshold row by column position into a map with a fixed key order. getInt and
	 * getDouble read SQL NULL as 0 and 0.0, so a missing limit here cannot be told apart from
	 * zero, unlike PGSQLDnaQCChartsThresholdsMapper, which checks wasNull.
	 */
	public class PGSQLDnaQCChartsThresholdsMapperMap implements
	RowMapper<LinkedHashMap<String, Object>>
	{

		@Override
		public LinkedHashMap<String, Object> mapRow(ResultSet rs, int rowNum)
		throws SQLException
		{
			LinkedHashMap<String, Object> thresholdInfo = new LinkedHashMap<>();			

			thresholdInfo.put("ThresholdType", rs.getInt(1));
			thresholdInfo.put("UpperLimitConst", rs.getDouble(2));
			thresholdInfo.put("UpperWarningLimitConst", rs.getDouble(3));
			thresholdInfo.put("LowerWarningLimitConst", rs.getDouble(4));
			thresholdInfo.put("LowerLimitConst", rs.getDouble(5));
			thresholdInfo.put("UpperLimitValue", rs.getDouble(6));
			thresholdInfo.put("UpperWarningLimitValue", rs.getDouble(7));
			thresholdInfo.put("LowerWarningLimitValue", rs.getDouble(8));
			thresholdInfo.put("LowerLimitValue", rs.getDouble(9));
			thresholdInfo.put("Owner", rs.getString(10));
			thresholdInfo.put("CreatedOn", rs.getString(11));
			thresholdInfo.put("LastUpdated", rs.getString(12));

			return thresholdInfo;
		}
	}

	/**
	 * Returns a single map with the Owner, CreatedOn and LastUpdated values for aMSKey. With
	 * several rows the last one's values win; no rows or any exception gives an empty map.
	 */
	public LinkedHashMap<String, Object> getMetricList(final String aMSKey)
	{
		LinkedHashMap<String, Object> metricList = new LinkedHashMap<>();
		try
		{
			String querystring = DatabaseQueryReader.getQueryForKey("dna.get.metric.info");
			metricList = (LinkedHashMap<String, Object>) NewDatabaseConnectionManager
					.getJDBCTemplate().query(querystring,
							new Object[]
									{ aMSKey }, new ResultSetExtractor()
					{
						@Override
						public Object extractData(ResultSet pRS)
						throws SQLException, DataAccessException
						{
							// This local map is separate from the outer variable of the same name;
							// the outer one is replaced by the extractor's return value.
							LinkedHashMap<String, Object> metricList = new LinkedHashMap<>();
							while (pRS.next())
							{
								metricList.put("Owner", pRS.getString(1));
								metricList.put("CreatedOn", pRS.getString(2));
								metricList.put("LastUpdated", pRS.getString(3));
							}
							return metricList;
						}
					});

		}
		catch (Exception e)
		{

			objLogger.error("Could not get metric list for QC Metrics Entity"
					+ e);
			e.printStackTrace();
			return metricList;
		}

		return metricList;
	}

	/**
	 * Builds one row per known metric, in the form [name, expression, four limit values, present
	 * flag]. It first lists every metric, then runs the threshold query once per metric with
	 * aMSKey and the metric name. A metric with limits 5, 3, "", 1 becomes [name, expr, 5.0, 3.0,
	 * "", 1.0, true].
	 */
	public List<List<Object>> getMetricSetThresholds(final String aMSKey)
	{
		List<List<Object>> listMst = new ArrayList<>();
		try
		{
			listMst = (List<List<Object>>) NewDatabaseConnectionManager
					.getJDBCTemplate()
					.query(DatabaseQueryReader.getQueryForKey("dna.get.all.metrices.names"),
							new ResultSetExtractor()
					{
						@Override
						public Object extractData(ResultSet pRS)
						throws SQLException, DataAccessException
						{

							List<List<Object>> listMst = new ArrayList<>();
							while (pRS.next())
							{
								List<Object> metricList = new ArrayList<>();
								metricList.add(pRS.getString(1));
								metricList.add(pRS.getString(2));
								listMst.add(metricList);
							}
							return listMst;

						}
					});

			// Each inner extractor returns null and works only by appending to the captured
			// metricList, which is why the loop variable is final.
			for (final List<Object> metricList : listMst)
			{
				NewDatabaseConnectionManager
				.getJDBCTemplate()
				.query(DatabaseQueryReader.getQueryForKey("dna.get.all.metrices.thresholds"),
						new Object[]
								{ aMSKey, (String) metricList.get(0) },
								new ResultSetExtractor()
				{

					@Override
					public Object extractData(ResultSet pRS)
					throws SQLException, DataAccessException
					{
						int i = 0;
						boolean isMetricPresent = false;
						while (pRS.next())
						{

							// Columns 1 to 4 are each added as a double, or as "" when the column
							// is null or empty text. If the query returns several rows, each row
							// appends another five entries.
							for (i = 1; i <= 4; i++)
							{
								if (pRS.getString(i) == null
										|| pRS.getString(i).isEmpty())
								{
									metricList.add("");
								}
								else
								{
									metricList.add(pRS.getDouble(i));
								}
							}
							metricList.add(true);
							isMetricPresent = true;
						}
						// With no threshold row the metric still gets four blanks and false, so
						// every row has the same length of seven.
						if (isMetricPresent == false)
						{
							metricList.add("");
							metricList.add("");
							metricList.add("");
							metricList.add("");
							metricList.add(false);
						}

						return null;

					}
				});

			}

		}
		catch (Exception e)
		{

			objLogger.error("Could not get metric set thresholds for QC Metrics Entity"
					+ e);
			e.printStackTrace();
			// On failure the rows built so far are returned, some of which may have no threshold
			// entries yet.
			return listMst;
		}
		return listMst;
	}
	
	/**
	 * Returns a map from set name to its thresholds. The record ids are turned into text by
	 * MSTUtil and appended, followed by ");", to the configured query text, so they are part of
	 * the SQL string and not bind parameters.
	 */
	public Map<String, Map<String, Map<String, Object>>> getSNPMetricSetThresholds(Set<String> recordIds) {
		try {
			// List.copyOf throws NullPointerException on a null element, which the catch below
			// turns into an empty map.
			String recordIDsString = MSTUtil.getRecordIdListInStringFormat(List.copyOf(recordIds));
			String queryString = DatabaseQueryReader.getQueryForKey("cyto.get.snp.qc.metric.thresholds") + recordIDsString + ");";
			return NewDatabaseConnectionManager.getJDBCTemplate().query(queryString, new ResultSetExtractor<>() {

				@Override
				public Map<String, Map<String, Map<String, Object>>> extractData(ResultSet pResultSet)
						throws SQLException, DataAccessException {
					Map<String, Map<String, Map<String, Object>>> snpMetricSets = new HashMap<>();
					while(pResultSet.next()) {
						// Each row's "thresholds" column is JSON decoded into a nested map, with
						// the type taken from the method's return type. A repeated setname keeps
						// the last row.
						snpMetricSets.put(pResultSet.getString("setname"), JSONUtil.convertJSONToObject(pResultSet.getString("thresholds"), new TypeReference<>() {	}));
					}
					return snpMetricSets;
				}

			});
		}catch (Exception e) {
			objLogger.error("Could not get SNP metric set thresholds for QC Metrics Entity");
			objLogger.error(new CGHException(e));
			// Any failure is logged twice, once as a message and once wrapped in a CGHException,
			// and gives an immutable empty map.
			return Collections.emptyMap();
		}
	}

	/**
	 * The paged form of getValue ignores all its arguments and always returns null.
	 */
	public Object getValue(String aKey, String aLookUpValue, Object aFinder,
			int pIndex, int pStartIndex) throws CGHException
	{
		return null;
	}

	/**
	 * Updates QC metric sets, thresholds and logs depending on the lookup value.
	 */
	@Override
	public void setValue(String aKey, String aLookUpValue, Object aFinder,
			Object aValue) throws CGHException
	{
		// Runs the write picked by aLookUpValue. A null or unknown lookup does nothing.
		// DataAccessException and NumberFormatException are logged at the end; other exceptions
		// reach the caller.
		try{
			if (aLookUpValue != null)
			{
				if ("UPDATE_DB_LOGS".equals(aLookUpValue))
				{
					// Logs the action for the current user with a fixed description, and aKey as
					// the details.
					updateDbLogs(
							CGHDBUtil.getPersonIdForCurrentUser(),
							"Save Qc Metrics",
							aKey			);
				}
				else if ("UPDATE_QC_METRICS_SET_THRESHOLD"
						.equals(aLookUpValue))
				{
					if (aValue != null)
					{
						// aValue maps column names to value text. Each entry adds one assignment
						// with a quoted column name and a numeric bind value.
						// {"UpperLimitValue":"5","LowerLimitValue":"null"} gives
						// "upperlimitvalue"=?, "lowerlimitvalue"=? with parameters 5 and null,
						// then the set and metric names.
						HashMap<String, String> info = (HashMap<String, String>) aValue;
						StringBuilder query = new StringBuilder();
						List<Object> params = new ArrayList<>();
						if(!info.isEmpty()){
							query.append("update dna_qcchart_thresholds ");
							query.append("set ");
							// HashMap gives no fixed key order, but the placeholders and
							// parameters are added in the same pass, so they always line up.
							for(String s: info.keySet())
							{
								query.append(quoteIdentifier(s)+"=?, ");
								params.add(toNumericParameter(info.get(s)));
							}

							// Removes the ", " left after the last assignment before the WHERE
							// clause is appended.
							query.delete(query.lastIndexOf(","), query.length());
							// The row is found through subqueries by name: aKey is the set's
							// groupname and aFinder is the metric's metricname, bound in that
							// order after the values.
							query.append(" where metricsetid  = (select groupid from dna_qcchart_metricsetslist where groupname=?) and metricid = (select metricid from dna_qcchart_metrics  where metricname =?)");
							try
							{
								// With a missing key or finder nothing runs. The value parameters
								// have already been parsed by then, so bad number text still
								// throws NumberFormatException first.
								if (aKey != null && aFinder != null)
								{
									params.add(aKey);
									params.add(aFinder);
									NewDatabaseConnectionManager
									.getJDBCTemplate()
									.update(String.valueOf(query), params.toArray());
								}
							}
							catch (Exception e)
							{
								// Update failures are only printed here and are not logged or
								// passed on.
								e.printStackTrace();
							}
						}
					}

				}
				else if ("REMOVE_ENTRY_FOR_QC_METRIC_SET"
						.equals(aLookUpValue))
				{
					// Deletes by aKey and then writes a log row. The log is written even when aKey
					// is null and the delete was skipped.
					String SQL = DatabaseQueryReader.getQueryForKey("delete.entry.qcmetricSet");
					if (aKey != null)
					{
						NewDatabaseConnectionManager
						.getJDBCTemplate().update(SQL, new Object[]
								{ aKey });
					}
					updateDbLogs(
							CGHDBUtil
							.getPersonIdForCurrentUser(),
							"Delete QC Metrics", aKey
							);

				}
				else if ("REMOVE_ENTRY_FOR_METRIC_THRESHOLD"
						.equals(aLookUpValue))
				{
					// Removes one threshold, with aKey and aFinder bound in that order; it does
					// nothing unless both are given.
					if (aKey != null && aFinder != null)
					{
						String SQL = DatabaseQueryReader.getQueryForKey("dna.delete.metric.threshold");
						NewDatabaseConnectionManager
						.getJDBCTemplate().update(SQL, new Object[]
								{ aKey, aFinder });
					}

				}
				else if ("UPDATE_LIST_OF_METRICS"
						.equals(aLookUpValue))
				{
					if (aKey != null && aFinder != null && aValue != null)
					{
						// aValue is read with Boolean.valueOf, so only the text "true" (any case)
						// removes the metric; any other value appends it.
						updateListOfMetrics(aKey, aFinder.toString(),
								Boolean.valueOf(aValue.toString()));

					}

				} else if ("INSERT_METRIC_SET_THRESHOLD".equals(aLookUpValue))
				{
					if (aFinder != null)
					{
						// aFinder maps field names to text. The insert always sets calculationtype
						// 0, the set and metric ids, owner, isevaluator 1 and both dates, and adds
						// each of the four limit columns only when its key is present.
						HashMap<String, String> info = (HashMap<String, String>)aFinder;
						StringBuilder query=new StringBuilder();
						StringBuilder metric=new StringBuilder();
						List<Object> limitParams = new ArrayList<>();
						query.append("insert into dna_qcchart_thresholds(calculationtype,metricsetid,metricid");
						if(info.containsKey("UpperLimitValue"))
						{
							query.append(",upperlimitvalue");
							// Each optional limit adds a column, a placeholder in metric and a
							// value in limitParams in the same fixed order, so the columns,
							// placeholders and parameters stay aligned.
							metric.append("?,");
							limitParams.add(toNumericParameter(info.get("UpperLimitValue")));
						}
						if(info.containsKey("UpperWarningLimitValue"))
						{
							query.append(",upperwarninglimitvalue");
							metric.append("?,");
							limitParams.add(toNumericParameter(info.get("UpperWarningLimitValue")));
						}
						if(info.containsKey("LowerWarningLimitValue"))
						{
							query.append(",lowerwarninglimitvalue");
							metric.append("?,");
							limitParams.add(toNumericParameter(info.get("LowerWarningLimitValue")));
						}
						if(info.containsKey("LowerLimitValue"))
						{
							query.append(",lowerlimitvalue");
							metric.append("?,");
							limitParams.add(toNumericParameter(info.get("LowerLimitValue")));
						}
						query.append(",owner,isevaluator,creationdate,lastupdated) values(");
						query.append("0,");				
						// The parameter order is metricsetid, metricid, the optional limits, then
						// owner, which is the same order as the placeholders.
						List<Object> params = new ArrayList<>();
						query.append("?,");
						params.add(toNumericParameter(info.get("metricsetid")));
						query.append("?,");
						params.add(toNumericParameter(info.get("metricid")));
						query.append(metric);
						params.addAll(limitParams);
						String owner = AbstractPersistenceType.getInstance().getCurrentLoggedInUserName();
						query.append("?,");
						params.add(owner);
						query.append("1,");

						// The current time is formatted as dd-MM-yyyy HH:mm:ss in the English
						// locale and written as a quoted literal for both creationdate and
						// lastupdated.
						SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
						Date date = new Date();
						String d =""+dateFormat.format(date);
						query.append("'"+d+"',");
						query.append("'"+d+"')");
						NewDatabaseConnectionManager
						.getJDBCTemplate().update(String.valueOf(query), params.toArray());
						// After the insert, the metric is appended to the set's stored list
						// through updateListOfMetrics with aIsRemove false, using the
						// metricsetname and metricname entries.
						if(info.get("metricsetname")!=null && info.get("metricid")!=null)
						{
							updateListOfMetrics(info.get("metricsetname"), info.get("metricname"),false);
						}
					}
				}
				else if("UPDATE_SNP_METRIC_THRESHOLDS".equals(aLookUpValue)){
					if (aKey != null)
					{
						// Works only when aKey, the set name, is present; the thresholds object is
						// passed on as it is.
						updateSNPMetricSetThresholds(aKey, aValue);
					}
				}
				else if("DELETE_SNP_METRIC_THRESHOLDS".equals(aLookUpValue)){
					// aValue is the only bind parameter and is not checked for null.
					NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.delete.snp.qc.metric.thresholds"), new Object[] {aValue});
				}
			}
		}catch(DataAccessException | NumberFormatException e){
			objLogger.error("Could not get setValue() for QC Metrics Entity" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Lowercases the name in the English locale, doubles any embedded double quote and wraps the
	 * result in double quotes. "UpperLimitValue" becomes "upperlimitvalue", and a"b becomes
	 * "a""b". Lowercasing matters because PostgreSQL treats quoted identifiers as case-sensitive.
	 */
	private static String quoteIdentifier(String name)
	{
		return "\"" + name.toLowerCase(Locale.ENGLISH).replace("\"", "\"\"") + "\"";
	}

	/**
	 * Returns null for null input or for the text "null" in any case with spaces trimmed;
	 * otherwise it returns a BigDecimal of the trimmed text. " 2.5 " becomes 2.5, and "abc" throws
	 * NumberFormatException.
	 */
	private static Object toNumericParameter(String value)
	{
		if (value == null || "null".equalsIgnoreCase(value.trim()))
		{
			return null;
		}
		return new BigDecimal(value.trim());
	}

	/**
	 * Acts only when aValue is a LinkedHashMap. The set id is looked up by name through the
	 * GET_METRIC_SET_ID lookup; an unknown name gives "", and Integer.valueOf then throws, which
	 * is caught and logged here. The thresholds are stored as JSON.
	 */
	private void updateSNPMetricSetThresholds(String metricSetName, Object aValue) {
		try {
			if(aValue instanceof LinkedHashMap) {
				LinkedHashMap<String, Map<String, Object>> thresholds = (LinkedHashMap<String, Map<String, Object>>) aValue;
				Integer setId = Integer.valueOf(((String)getValue(metricSetName, "GET_METRIC_SET_ID", null)));
				Object[] params = {setId, JSONUtil.convertObjectToJSON(thresholds)};
				
				NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("cyto.set.snp.qc.metric.thresholds"), params);
			}
		}catch (Exception e) {
			objLogger.error("Could not delete SNP metric set thresholds for QC Metrics Entity " + metricSetName);
			objLogger.error(new CGHException(e));
		}
	}

	/**
	 * Inserts one log row with the current time, an id from CGHUtil.getUniqueId for a new Metric,
	 * the person id, the description and the details, in that order. It has no catch, so failures
	 * reach the caller.
	 */
	public void updateDbLogs(String PersonId, String desc, String details)
	{
		
		Timestamp timestamp = new Timestamp(new Date().getTime());	
		Metric metric= new Metric();
		Object[] args=new Object[]
				{
						timestamp, CGHUtil.getUniqueId(metric), PersonId, desc,
						details
				};
		String SQL = DatabaseQueryReader.getQueryForKey("dna.insert.metrics.logs.new.db");
		NewDatabaseConnectionManager.getJDBCTemplate().update(SQL,args);
	}

	/**
	 * Rewrites a set's stored id list by adding or removing one metric. It reads the current list
	 * and the metric's id by name, changes the text, and writes it back with aMSKey. Any exception
	 * is logged and the write is skipped.
	 */
	public void updateListOfMetrics(String aMSKey,String ametricname,boolean aIsRemove)
	{
		try
		{
			final StringBuilder sb = (StringBuilder) NewDatabaseConnectionManager
					.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.metrics.metricset"),
							new Object[]
									{ aMSKey }, new ResultSetExtractor()
					{
						@Override
						public Object extractData(ResultSet pRS)
						throws SQLException, DataAccessException
						{
							StringBuilder sb = new StringBuilder();

							while (pRS.next())
							{

								// Text from all rows is joined together. A null column adds the
								// literal text "null", which other readers in this class skip or
								// reject.
								sb.append(pRS.getString(1));
							}

							return sb;
						}
					});

			String metricId = (String) NewDatabaseConnectionManager
					.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.metric.id"),
							new Object[]
									{ ametricname }, new ResultSetExtractor()
					{
						@Override
						public Object extractData(ResultSet pRS)
						throws SQLException, DataAccessException
						{

							String metricId = "";
							while (pRS.next())
							{
								metricId = pRS.getString(1);

							}
							return metricId;
						}
					});

			if (aIsRemove)
			{
				// Removing 7 from "3,7,9" gives the tokens 3, 7 and 9. Only the first equal token
				// is removed, which gives "3,9". A metric name with no match gives "", which
				// matches no token.
				String[] arraymetrics = sb.toString().split(",");
				ArrayList<String> listofMetrics = new ArrayList<>();
				for (String str : arraymetrics)
				{
					listofMetrics.add(str);
				}

				listofMetrics.remove(metricId);
				sb.setLength(0);
				for (String metricid : listofMetrics)
				{
					sb.append(metricid + ",");
				}
				// Removes the comma the loop left at the end. If no tokens remain the text is
				// empty, lastIndexOf returns -1 and deleteCharAt throws; the catch then logs it
				// and nothing is written.
				sb.deleteCharAt(sb.lastIndexOf(","));
				listofMetrics = null;
			}
			else
			{
				// do null check for metricId
				if (metricId == null)
				{
					// The id is null only when a row was found but its id column was null. When no
					// row was found it stays "", so ",", not the name, is appended.
					metricId = ametricname;
				}
				// Appends with a leading comma, so "3,7" becomes "3,7,5", and an empty list
				// becomes ",5".
				sb.append("," + metricId);
			}

						// Writes the new list back with aMSKey as the second parameter.
						NewDatabaseConnectionManager    
									.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.update.metrics.metricset"), new Object[]
											               					{ sb.toString(), aMSKey });
						
			
		}
		catch (Exception e)
		{

			objLogger.error("Could not update list of metrics for QC Metrics Entity"
					+ e);
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing for any key.
	 */
	@Override
	public void delete(String aKey)
	{
	}

	/**
	 * Creates a set when the name is new and returns its id. For a name that already exists, the
	 * stored row replaces the values passed in, and only its metric list is changed, to empty,
	 * before it is written back.
	 */
	@Override
	public Integer addMetricSetEntry(String aName, String aDescription,
			String aMSType, String aDate) throws CGHException
	{
		DnaQcchartMetricsetslist metricSet = new DnaQcchartMetricsetslist();

		try
		{
			metricSet.setGroupName(aName);
			metricSet.setDescription(aDescription);
			metricSet.setMetricSetType(aMSType);
			metricSet.setCreatedOn(aDate);



			// getAllMetricSetNames maps names to id text, so a null result here means no set with
			// this name exists yet.
			String metricSetId = (String) getAllMetricSetNames().get(aName);
			if (metricSetId == null)
			{
				String SQL = DatabaseQueryReader.getQueryForKey("dna.insert.qc.chart.metric.sets.list.new.db");
				Object[] args=new Object[]
						{
								metricSet.getGroupId(), metricSet.getGroupName(),metricSet.getCreatedOn(), "",
								metricSet.getMetricSetType(), metricSet.getDescription(),
								metricSet.getListOfMetrics()
						};
				NewDatabaseConnectionManager.getJDBCTemplate().update(SQL, args);
				// The generated id is found by reading the name-to-id map again after the insert.
				// If the name is still missing, Integer.valueOf throws NumberFormatException,
				// which this method does not catch.
				metricSet.setGroupId(Integer.valueOf((String) getAllMetricSetNames().get(aName)));
			}
			else
			{
				// queryForObject expects exactly one row; zero or several rows throw a
				// DataAccessException, which is caught below.
				metricSet = NewDatabaseConnectionManager
						.getJDBCTemplate()
						.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.new.db"),
								new Object[]
										{ metricSetId },
										new PGSQLDnaQCChartMetricSetsListMapper());

				metricSet.setListOfMetrics("");
				String SQL = DatabaseQueryReader.getQueryForKey("dna.insert.qc.chart.metric.sets.list.for.id.new.db");
				Object[] args=new Object[]
						{
								metricSet.getGroupName(),
								metricSet.getCreatedOn(), "",
								metricSet.getMetricSetType(),
								metricSet.getDescription(),
								metricSet.getListOfMetrics(),
								metricSet.getGroupId()
						};
				NewDatabaseConnectionManager.getJDBCTemplate().update(SQL, args);
			}
		}
		catch (DataAccessException ex1)
		{
			objLogger.error("Could not add metric set entity for QC Metrics Entity"
					+ ex1);
			ex1.printStackTrace();
		}

		// After a caught DataAccessException this returns whatever group id the object holds at
		// that point.
		return metricSet.getGroupId();
	}

	/**
	 * This String overload does nothing; the Integer overload below does the rename.
	 */
	@Override
	public void renameMetricSet(String oldName, String newName)
	{
	}

	/**
	 * Maps each set name (column 2) to its id text (column 1). A repeated name keeps the last id,
	 * and Properties rejects null keys and values, so a null in either column throws.
	 */
	@Override
	public Properties getAllMetricSetNames() throws CGHException
	{
		Properties metricSetNames = new Properties();
		try
		{
			metricSetNames = (Properties) NewDatabaseConnectionManager
					.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.group.id.name.new.db"),
							new ResultSetExtractor()
					{

						@Override
						public Object extractData(ResultSet pRS)
						throws SQLException, DataAccessException
						{
							Properties metricSets = new Properties();
							while (pRS.next())
							{
								metricSets.put(pRS.getString(2), pRS.getString(1));

							}
							return metricSets;

						}
					});
		}
		catch (DataAccessException ex1)
		{
			objLogger.error("Could not get all metric set names for QC Metrics Entity"
					+ ex1);
			ex1.printStackTrace();
		}
		return metricSetNames;
	}

	/**
	 * queryForObject throws when there is not exactly one row, and nothing here catches it. The
	 * group id is copied separately because the entity constructor does not take it.
	 */
	@Override
	public MetricSetEntity getMetricSetEntity(Integer metricSetId)
	throws CGHException
	{
		DnaQcchartMetricsetslist metricSet = NewDatabaseConnectionManager
				.getJDBCTemplate()
				.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.new.db"),
						new Object[]
								{ (metricSetId) },
								new PGSQLDnaQCChartMetricSetsListMapper());

		MetricSetEntity metricSetEnt = new MetricSetEntity(
				metricSet.getGroupName(), metricSet.getCreatedOn(),
				metricSet.getListOfMetrics(), metricSet.getDescription(),
				metricSet.getMetricSetType());
		metricSetEnt.setGroupId(metricSet.getGroupId());

		return metricSetEnt;
	}

	/**
	 * Saves a metric and returns its id. If the name already exists, the stored row is loaded and
	 * its creation date, expression, standard flag, last-updated date and owner are replaced from
	 * the entity, keeping the stored name and description. For a new name, the id is read back by
	 * name after the write.
	 */
	@Override
	public Integer addNewMetric(MetricEntity aMetricEntity) throws CGHException
	{
		// Built first so that a new metric, and the failure path, still have an object whose id
		// can be returned.
		DnaQcchartMetrics metricObject = getQCMetricObject(aMetricEntity);
		try
		{

			String mID = (String) getListOfAllMetrics().get(
					aMetricEntity.getMetricName());
			if (mID != null)
			{
				metricObject = NewDatabaseConnectionManager
						.getJDBCTemplate()
						.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.qc.metrics.data.new.db"),
								new Object[]
										{ Integer.parseInt(mID) },
										new PGSQLDnaQCChartMetricsMapper());
				metricObject.setCreatedOn(aMetricEntity.getCreatedOn());
				metricObject.setExpression(aMetricEntity.getExpression());
				metricObject.setIsStandard(aMetricEntity.getIsStandard());
				metricObject.setLastUpdatedOn(aMetricEntity.getLastUpdatedOn());
				metricObject.setOwner(aMetricEntity.getOwner());
			}

			String SQL = DatabaseQueryReader.getQueryForKey("dna.insert.qc.metrics.data.new.db");
			
			// The metric id is the last parameter; for a new metric it is whatever the freshly
			// built object holds.
			Object[] args=new Object[]
					{
							metricObject.getMetricName(),
							metricObject.getExpression(),
							metricObject.getIsStandard(),
							metricObject.getOwner(),
							metricObject.getCreatedOn(),
							metricObject.getLastUpdatedOn(),
							metricObject.getDescription(),
							metricObject.getMetricId()
					};
			NewDatabaseConnectionManager.getJDBCTemplate().update(SQL, args);
			if (mID == null)
				metricObject.setMetricId(Integer.valueOf((String) getListOfAllMetrics().get(metricObject.getMetricName())));
		}
		catch (DataAccessException | NumberFormatException ex1)
		{
			objLogger.error("Could not add new metric for QC Metrics Entity"
					+ ex1);
			ex1.printStackTrace();
		}

		return metricObject.getMetricId();

	}

	private DnaQcchartMetrics getQCMetricObject(MetricEntity metric)
	{
		return new DnaQcchartMetrics(
				metric.getMetricName(), metric.getExpression(),
				metric.getIsStandard(), metric.getOwner(),
				metric.getCreatedOn(), metric.getLastUpdatedOn());
	}

	/**
	 * Adds a metric id to a set's list in the "id," form, so "3,7," becomes "3,7,9,". It returns
	 * the resulting list text, which is unchanged when the metric is not found.
	 */
	@Override
	public String associateExistingMetric(Integer metricSetId, Integer metricId)
	throws CGHException
	{

		// This lookup sits outside the try, so a missing set throws here instead of reaching the
		// null check.
		DnaQcchartMetricsetslist metricSet = NewDatabaseConnectionManager
				.getJDBCTemplate()
				.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.new.db"),
						new Object[]
								{ (metricSetId) },
								new PGSQLDnaQCChartMetricSetsListMapper());
		try
		{
			if (metricSet == null)
			{
				return null;
			}
			else
			{
				DnaQcchartMetrics metricObject = NewDatabaseConnectionManager
						.getJDBCTemplate()
						.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.qc.metrics.data.new.db"),
								new Object[]
										{ (metricId) },
										new PGSQLDnaQCChartMetricsMapper());
				if (metricObject != null)
				{
					// String joining turns a null list into the text "null" followed by the id,
					// such as "null9,".
					metricSet.setListOfMetrics(metricSet.getListOfMetrics()
							+ metricId + ",");
					String SQL = DatabaseQueryReader.getQueryForKey("dna.insert.qc.chart.metric.sets.list.for.id.new.db");
					Object[] args=new Object[]
							{
									metricSet.getGroupName(),
									metricSet.getCreatedOn(), "",
									metricSet.getMetricSetType(),
									metricSet.getDescription(),
									metricSet.getListOfMetrics(),
									metricSet.getGroupId()
							};
					NewDatabaseConnectionManager.getJDBCTemplate()
					.update(SQL, args);
				}

			}

		}
		catch (DataAccessException ex1)
		{
			objLogger.error("Could not associate existing metric for QC Metrics Entity"
					+ ex1);
			ex1.printStackTrace();
		}
		return metricSet.getListOfMetrics();

	}

	/**
	 * Inserts or updates the threshold for one set and metric pair. singleResult returns null for
	 * no rows and throws for more than one, so an existing row is updated in place and a missing
	 * one is inserted.
	 */
	@Override
	public void addNewThreshold(ThresholdEntity aThreshold)
	throws CGHException
	{
		try
		{
			DnaQcchartThresholds qcThreshold = DataAccessUtils.singleResult(NewDatabaseConnectionManager
					.getJDBCTemplate()
					.query(DatabaseQueryReader.getQueryForKey("dna.get.data.from.qc.chart.thresholds.new.db"),
							new Object[]
									{ aThreshold.getMetricSetId(),
											aThreshold.getMetricId() },
											new PGSQLDnaQCChartsThresholdsMapper()));
			if (qcThreshold == null)
			{
				// The composite id is built from the set id and the metric id. Both are unboxed,
				// so a null id throws NullPointerException, which is not caught.
				DnaQcchartThresholds threshold = new DnaQcchartThresholds();
				threshold
				.setId(new DnaQcchartThresholdsId(aThreshold
						.getMetricSetId().intValue(),
						aThreshold.getMetricId()
						.intValue()));
				threshold
				.setCalculationType(aThreshold
						.getCalculationType());
				threshold
				.setCreationDate(aThreshold.getCreationDate());
				threshold
				.setIsEvaluator(aThreshold.getIsEvaluator());
				threshold
				.setLastUpdated(aThreshold.getLastUpdated());
				threshold
				.setLowerLimitConstant(aThreshold
						.getLowerLimitConstant());
				threshold
				.setLowerLimitValue(aThreshold
						.getLowerLimitValue());
				threshold
				.setLowerWarningLimitConstant(aThreshold
						.getLowerWarningLimitConstant());
				threshold
				.setLowerWarningLimitValue(aThreshold
						.getLowerWarningLimitValue());
				threshold
				.setOwner(aThreshold.getOwner());
				threshold
				.setQueryName(aThreshold.getQueryName());
				threshold
				.setThresholdType(aThreshold
						.getThresholdType());
				threshold
				.setUpperLimitConstant(aThreshold
						.getUpperLimitConstant());
				threshold
				.setUpperLimitValue(aThreshold
						.getUpperLimitValue());
				threshold
				.setUpperWarningLimitConstant(aThreshold
						.getUpperWarningLimitConstant());
				threshold
				.setUpperWarningLimitValue(aThreshold
						.getUpperWarningLimitValue());

				String SQL = DatabaseQueryReader.getQueryForKey("dna.insert.qc.chart.metric.thresholds.new.db");
				// In the insert, the set and metric ids come third and fourth, after threshold
				// type and calculation type.
				Object[] args=new Object[]
						{
								threshold.getThresholdType(),
								threshold.getCalculationType(),
								aThreshold.getMetricSetId(), aThreshold.getMetricId(),
								threshold.getUpperLimitConstant(),
								threshold.getUpperWarningLimitConstant(),
								threshold.getLowerWarningLimitConstant(),
								threshold.getLowerLimitConstant(),
								threshold.getUpperLimitValue(),
								threshold.getUpperWarningLimitValue(),
								threshold.getLowerWarningLimitValue(),
								threshold.getLowerLimitValue(),
								threshold.getQueryName(), threshold.getOwner(),
								threshold.getIsEvaluator(),
								threshold.getCreationDate(),
								threshold.getLastUpdated()
						};

				NewDatabaseConnectionManager.getJDBCTemplate().update(SQL, args);
			}
			else
			{

				qcThreshold.setCalculationType(aThreshold
						.getCalculationType());
				qcThreshold.setCreationDate(aThreshold.getCreationDate());
				qcThreshold.setIsEvaluator(aThreshold.getIsEvaluator());
				qcThreshold.setLastUpdated(aThreshold.getLastUpdated());
				qcThreshold.setLowerLimitConstant(aThreshold
						.getLowerLimitConstant());
				qcThreshold
				.setLowerLimitValue(aThreshold.getLowerLimitValue());
				qcThreshold.setLowerWarningLimitConstant(aThreshold
						.getLowerWarningLimitConstant());
				qcThreshold.setLowerWarningLimitValue(aThreshold
						.getLowerWarningLimitValue());
				qcThreshold.setOwner(aThreshold.getOwner());
				qcThreshold.setQueryName(aThreshold.getQueryName());
				qcThreshold.setThresholdType(aThreshold
						.getThresholdType());
				qcThreshold.setUpperLimitConstant(aThreshold
						.getUpperLimitConstant());
				qcThreshold
				.setUpperLimitValue(aThreshold.getUpperLimitValue());
				qcThreshold
				.setUpperWarningLimitConstant(aThreshold
						.getUpperWarningLimitConstant());
				qcThreshold
				.setUpperWarningLimitValue(aThreshold.getUpperWarningLimitValue());

				String SQL = DatabaseQueryReader.getQueryForKey("dna.insert.qc.chart.metric.thresholds.for.id.new.db");
				// In the update, the set and metric ids come last, after all the value fields,
				// which is a different parameter order from the insert.
				Object[] args=new Object[]
						{
								qcThreshold.getThresholdType(),
								qcThreshold.getCalculationType(),
								qcThreshold.getUpperLimitConstant(),
								qcThreshold.getUpperWarningLimitConstant(),
								qcThreshold.getLowerWarningLimitConstant(),
								qcThreshold.getLowerLimitConstant(),
								qcThreshold.getUpperLimitValue(),
								qcThreshold.getUpperWarningLimitValue(),
								qcThreshold.getLowerWarningLimitValue(),
								qcThreshold.getLowerLimitValue(),
								qcThreshold.getQueryName(), qcThreshold.getOwner(),
								qcThreshold.getIsEvaluator(),
								qcThreshold.getCreationDate(),
								qcThreshold.getLastUpdated(),
								aThreshold.getMetricSetId(), aThreshold.getMetricId()
						};
				NewDatabaseConnectionManager.getJDBCTemplate().update(SQL, args);
			}
		}
		catch (DataAccessException ex1)
		{
			objLogger.error("Could not add new threshold for QC Metrics Entity"
					+ ex1);
			ex1.printStackTrace();
		}

	}

	/**
	 * Returns metric entities keyed by id text, in the order of the set's list. Splitting on
	 * "[,]+" treats runs of commas as one separator, so "3,,7," gives 3 and 7. A token that fails
	 * to parse or load is logged and skipped, and a leading comma gives an empty first token that
	 * is skipped this way.
	 */
	@Override
	public LinkedHashMap getMetrics(Integer metricSetId) throws CGHException
	{
		DnaQcchartMetricsetslist metricSet = NewDatabaseConnectionManager
				.getJDBCTemplate()
				.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.new.db"),
						new Object[]
								{ (metricSetId) },
								new PGSQLDnaQCChartMetricSetsListMapper());
		LinkedHashMap metrics = new LinkedHashMap();
		// A set row with a null list throws NullPointerException here, outside any catch.
		String[] metricIds = metricSet.getListOfMetrics()
				.split("[,]+");
		Integer newMetricId;
		for (int i = 0; i < metricIds.length; i++)
		{
			try
			{
				newMetricId = Integer.parseInt(metricIds[i]);
				DnaQcchartMetrics metric = NewDatabaseConnectionManager
						.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.qc.metrics.data.new.db"),
								new Object[]
										{ (newMetricId) },
										new PGSQLDnaQCChartMetricsMapper());
				if (metric != null)
				{
					MetricEntity metEntity = getMetricEntityFromHibernateMetric(metric);
					metrics.put(newMetricId.toString(), metEntity);
				}
			}
			catch (Exception e)
			{
				objLogger.error("Error while fetching value" + e);
			}
		}

		return metrics;
	}

	private MetricEntity getMetricEntityFromHibernateMetric(DnaQcchartMetrics metric)
	{
		MetricEntity retMetric = new MetricEntity(metric.getMetricName(),
				metric.getExpression(), metric.getIsStandard(),
				metric.getOwner(), metric.getCreatedOn(),
				metric.getLastUpdatedOn());
		retMetric.setMetricId(metric.getMetricId());
		return retMetric;
	}

	/**
	 * Returns the thresholds Map corresponding to {@link ThresholdEntity} instances as values of the map with metric id as the key.
	 * @param metricSetId {@link MetricSetEntity} id with the corresponding thresholds
	 * @return Map consisting of {@link ThresholdEntity} instances constructed from the thresholds table of the database
	 * @throws CGHException
	 */
	@Override
	public LinkedHashMap getThresholds(Integer metricSetId) throws CGHException
	{

		DnaQcchartMetricsetslist metricSet = NewDatabaseConnectionManager
				.getJDBCTemplate()
				.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.new.db"),
						new Object[]
								{ (metricSetId) },
								new PGSQLDnaQCChartMetricSetsListMapper());
		LinkedHashMap thresholds = new LinkedHashMap();

		String[] metricIds = metricSet.getListOfMetrics()
				.split("[,]+");
		Integer newMetricId;
		for (int i = 0; i < metricIds.length; i++)
		{
			try
			{
				newMetricId = Integer.parseInt(metricIds[i]);
				DnaQcchartThresholds threshold = DataAccessUtils.singleResult(NewDatabaseConnectionManager
						.getJDBCTemplate()
						.query(DatabaseQueryReader.getQueryForKey("dna.get.data.from.qc.chart.thresholds.new.db"),
								new Object[]
										{ metricSetId, newMetricId },
										new PGSQLDnaQCChartsThresholdsMapper()));
				if (threshold != null)
				{
					ThresholdEntity th = getThresholdEntity(threshold);
					thresholds.put(newMetricId.toString(), th);
				}
			}
			catch (NumberFormatException e)
			{
				objLogger.error("Could not get thresholds for QC Metrics Entity"
						+ e);
				e.printStackTrace();
			}
		}

		return thresholds;
	}

	/**
	 * The ThresholdEntity constructor takes its arguments by position, so this order must match
	 * that constructor.
	 */
	private ThresholdEntity getThresholdEntity(DnaQcchartThresholds threshold)
	{
		return new ThresholdEntity(
				threshold.getId().getMetricId(),
				threshold.getId().getMetricSetId(),
				threshold.getThresholdType(),
				threshold.getCalculationType(),
				threshold.getUpperLimitConstant(),
				threshold.getUpperWarningLimitConstant(),
				threshold.getLowerWarningLimitConstant(),
				threshold.getLowerLimitConstant(),
				threshold.getUpperLimitValue(),
				threshold.getUpperWarningLimitValue(),
				threshold.getLowerWarningLimitValue(),
				threshold.getLowerLimitValue(),
				threshold.getQueryName(), threshold.getOwner(),
				threshold.getIsEvaluator(), threshold.getCreationDate(),
				threshold.getLastUpdated());
	}

	/**
	 * Returns every metric whose id is not in the set's list, keyed by id text. Each metric is
	 * checked against every list token, and the match is exact text, so a stored token "07" would
	 * not match id 7.
	 */
	@Override
	public LinkedHashMap getUnassociatedMetrics(Integer metricSetId)
	throws CGHException
	{
		DnaQcchartMetricsetslist metricSet = NewDatabaseConnectionManager
				.getJDBCTemplate()
				.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.new.db"),
						new Object[]
								{ (metricSetId) },
								new PGSQLDnaQCChartMetricSetsListMapper());

		String[] listofMetrics = metricSet.getListOfMetrics().split(
				"[,]+");
		LinkedHashMap metricsMap = new LinkedHashMap();
		Integer newMetricId;
		String newListofMetric;
		try
		{
			// A failure loading all metrics is caught below, which leaves an empty map.
			List<DnaQcchartMetrics> metrics = NewDatabaseConnectionManager
					.getJDBCTemplate()
					.query(DatabaseQueryReader.getQueryForKey("dna.get.qc.metrics.data.list.new.db"),
							new PGSQLDnaQCChartMetricsMapper());
			for (int i = 0; i < metrics.size(); i++)
			{
				boolean metricFlag = false;
				for (int j = 0; j < listofMetrics.length; j++)
				{
					newMetricId = metrics.get(i)
							.getMetricId();
					newListofMetric = listofMetrics[j];
					if (newMetricId.toString().equals(newListofMetric))
					{
						metricFlag = true;
						break;
					}
				}

				if (!metricFlag)
				{
					MetricEntity metric = getMetricEntityFromHibernateMetric(metrics
							.get(i));
					metricsMap.put(metrics.get(i)
							.getMetricId().toString(), metric);
				}
			}
		}
		catch (DataAccessException ex1)
		{
			objLogger.error("Could not get unassociated metrics for QC Metrics Entity"
					+ ex1);
			ex1.printStackTrace();
		}
		return metricsMap;
	}

	/**
	 * Deletes the set's row by id; a failure is logged and ignored.
	 */
	@Override
	public void deleteMetricSet(Integer metricSetId) throws CGHException
	{
		try
		{

			NewDatabaseConnectionManager
			.getJDBCTemplate()
			.update(DatabaseQueryReader.getQueryForKey("dna.delete.data.from.qc.metric.set.list.new.db"), new Object[]
					{ metricSetId });

		}
		catch (DataAccessException ex1)
		{
			objLogger.error("Could not delete metric set for QC Metrics Entity"
					+ ex1);
			ex1.printStackTrace();
		}

	}

	/**
	 * newName and metricSetId are bound in that order.
	 */
	@Override
	public void renameMetricSet(Integer metricSetId, String newName)
	throws CGHException
	{
		try
		{
			NewDatabaseConnectionManager
			.getJDBCTemplate()
			.update(DatabaseQueryReader.getQueryForKey("dna.rename.data.from.qc.metric.set.list.new.db"),
					new Object[]
							{ (newName), (metricSetId) });
		}
		catch (DataAccessException ex1)
		{
			objLogger.error("Could not rename metric set for QC Metrics Entity"
					+ ex1);
			ex1.printStackTrace();
		}
	}

	/**
	 * Copies a set under newName with a null type and the same metric list, finds the new id by
	 * name, then copies each threshold of the source set with only its set id changed. Only
	 * DataAccessException is caught, so a failed id lookup (Integer.valueOf of "") reaches the
	 * caller.
	 */
	@Override
	public void duplicateMetricSet(Integer metricSetId, String newName)
	throws CGHException
	{
		try
		{
			DnaQcchartMetricsetslist metricSet = NewDatabaseConnectionManager
					.getJDBCTemplate()
					.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.new.db"),
							new Object[]
									{ (metricSetId) },
									new PGSQLDnaQCChartMetricSetsListMapper());
			DnaQcchartMetricsetslist newMetricSet = new DnaQcchartMetricsetslist();
			if (metricSet != null)
			{
				newMetricSet.setGroupName(newName);
				newMetricSet.setMetricSetType(null);
				newMetricSet.setListOfMetrics(metricSet.getListOfMetrics());
				String SQL = DatabaseQueryReader.getQueryForKey("dna.insert.qc.chart.metric.sets.list.for.id.new.db");
				Object[] args=new Object[]
						{
								newMetricSet.getGroupName(),
								newMetricSet.getCreatedOn(), "",
								newMetricSet.getMetricSetType(),
								newMetricSet.getDescription(),
								newMetricSet.getListOfMetrics(),
								newMetricSet.getGroupId()
						};
				NewDatabaseConnectionManager.getJDBCTemplate().update(SQL, args);
				newMetricSet.setGroupId(Integer.valueOf((String) getValue(newName, "GET_METRIC_SET_ID", null)));
			}

			// Thresholds are read from the source set and changed in place before each is saved
			// under the new id through addNewThreshold, which inserts or updates.
			LinkedHashMap listofThresholds = getThresholds(metricSetId);
			Iterator<String> thresholdIterator = listofThresholds.keySet()
					.iterator();
			ThresholdEntity threshold;
			while (thresholdIterator.hasNext())
			{
				threshold = (ThresholdEntity) listofThresholds.get(thresholdIterator
						.next());
				threshold.setMetricSetId(newMetricSet.getGroupId());
				addNewThreshold(threshold);
			}
		}
		catch (DataAccessException ex1)
		{
			objLogger.error("Could not duplicate metric set for QC Metrics Entity"
					+ ex1);
			ex1.printStackTrace();
		}

	}

	/**
	 * The returned entity does not get the metric id; getListOfDeletableMetrics sets it
	 * afterwards. A missing metric throws from queryForObject.
	 */
	@Override
	public MetricEntity getMetricEntity(Integer metricId) throws CGHException
	{
		DnaQcchartMetrics metric = NewDatabaseConnectionManager
				.getJDBCTemplate()
				.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.qc.metrics.data.new.db"),
						new Object[]
								{ (metricId) }, new PGSQLDnaQCChartMetricsMapper());

		return new MetricEntity(metric.getMetricName(),
				metric.getExpression(), metric.getIsStandard(),
				metric.getOwner(), metric.getCreatedOn(),
				metric.getLastUpdatedOn());
	}

	/**
	 * Maps each listed metric's name to its id text. Only NumberFormatException is caught for each
	 * id, so a missing metric row throws to the caller.
	 */
	@Override
	public Properties getListOfMetrics(Integer metricSetId) throws CGHException
	{
		DnaQcchartMetricsetslist metricSet = NewDatabaseConnectionManager
				.getJDBCTemplate()
				.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.new.db"),
						new Object[]
								{ (metricSetId) },
								new PGSQLDnaQCChartMetricSetsListMapper());
		Properties metrics = new Properties();
		String[] metricIds = metricSet.getListOfMetrics()
				.split("[,]+");
		Integer newMetricId;
		for (int i = 0; i < metricIds.length; i++)
		{
			try
			{
				newMetricId = Integer.parseInt(metricIds[i]);
				DnaQcchartMetrics metric = NewDatabaseConnectionManager
						.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.qc.metrics.data.new.db"),
								new Object[]
										{ (newMetricId) },
										new PGSQLDnaQCChartMetricsMapper());
				if (metric != null)
				{
					metrics.put(metric.getMetricName(), metric.getMetricId().toString());
				}
			}
			catch (NumberFormatException e)
			{
				objLogger.error("Could not get list of metrics for QC Metrics Entity"
						+ e);
				e.printStackTrace();
			}
		}

		return metrics;
	}

	/**
	 * Maps every metric's name (column 2) to its id text (column 1). It has no catch, so query
	 * failures reach the caller.
	 */
	@Override
	public Properties getListOfAllMetrics() throws CGHException
	{
		return (Properties) NewDatabaseConnectionManager
				.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.metric.id.name.new.db"),
						new ResultSetExtractor()
				{

					@Override
					public Object extractData(ResultSet pRS)
					throws SQLException, DataAccessException
					{
						Properties metrics = new Properties();
						while (pRS.next())
						{
							metrics.put(pRS.getString(2), pRS.getString(1));

						}
						return metrics;
					}
				});
	}

	/**
	 * Removes one metric from a set's list, writes the list back, then deletes the pair's
	 * threshold row if there is one.
	 */
	@Override
	public void dissociate(Integer metricSetId, Integer metricId)
	throws CGHException
	{
		try
		{

			DnaQcchartMetricsetslist metricSet = NewDatabaseConnectionManager
					.getJDBCTemplate()
					.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.new.db"),
							new Object[]
									{ (metricSetId) },
									new PGSQLDnaQCChartMetricSetsListMapper());
			String listOfMetrics = metricSet.getListOfMetrics();
			// Match whole ids only, so removing "1" leaves "11" untouched
			String mid = "," + metricId.toString() + ",";
			// ",3,7,9," with 7 removed becomes ",3,9," and then "3,9,". An id stored without a
			// trailing comma, such as the 7 in "3,7", is not matched. replaceFirst reads mid as a
			// regular expression, which for digits and commas is the same as literal text.
			metricSet.setListOfMetrics(("," + listOfMetrics).replaceFirst(mid, ",").substring(1));
			String SQL = DatabaseQueryReader.getQueryForKey("dna.insert.qc.chart.metric.sets.list.for.id.new.db");
			Object[] args=new Object[]
					{
							metricSet.getGroupName(),
							metricSet.getCreatedOn(), "",
							metricSet.getMetricSetType(),
							metricSet.getDescription(),
							metricSet.getListOfMetrics(),
							metricSet.getGroupId()
					};
			NewDatabaseConnectionManager.getJDBCTemplate()
			.update(SQL, args);
			// queryForObject throws EmptyResultDataAccessException when no threshold row exists.
			// That is caught below after the list has already been rewritten.
			DnaQcchartThresholds threshold = NewDatabaseConnectionManager
					.getJDBCTemplate()
					.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.data.from.qc.chart.thresholds.new.db"),
							new Object[]
									{ (metricSetId), (metricId) },
									new PGSQLDnaQCChartsThresholdsMapper());
			if (threshold != null)
			{
				NewDatabaseConnectionManager
				.getJDBCTemplate()
				.update(DatabaseQueryReader.getQueryForKey("dna.delete.data.from.qc.chart.thresholds.new.db"),
						new Object[]
								{ (metricSetId),
							(metricId) });
			}
		}
		catch (DataAccessException ex1)
		{
			objLogger.error("Could not dissociate for QC Metrics Entity" + ex1);
			ex1.printStackTrace();
		}

	}

	/**
	 * Returns metrics that no set's list refers to, each with its id set. Every metric is checked
	 * against every set.
	 */
	@Override
	public List<MetricEntity> getListOfDeletableMetrics() throws CGHException
	{
		List<DnaQcchartMetricsetslist> metricSets = NewDatabaseConnectionManager
				.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.qc.chart.metric.sets.list.new.db"),
						new PGSQLDnaQCChartMetricSetsListMapper());

		List<MetricEntity> metricEntities = new ArrayList();
		try
		{
			Properties prop = getListOfAllMetrics();
			Enumeration<?> metricNames = prop.propertyNames();
			String mId = null;
			boolean isMetricUsed = false;
			MetricEntity metricEntity;
			String alistOfMetrics;

			if (metricNames != null)
			{
				while (metricNames.hasMoreElements())
				{
					mId = prop.getProperty((String) metricNames.nextElement());
					isMetricUsed = false;

					for (int i = 0; i < metricSets.size(); i++)
					{
					alistOfMetrics = metricSets.get(i).getListOfMetrics();
					// Adding a comma in front makes every token comma-bounded. For the list
					// "3,17," and id 7, ",3,17," does not contain ",7,", so 17 is not taken for 7.
					// A last id stored without a trailing comma is not found this way.
					if ((alistOfMetrics != null) && (metricSets.get(i).getListOfMetrics()!=null &&("," + alistOfMetrics).indexOf("," + mId + ",") != -1))
					{

						isMetricUsed = true;
					}
					}

					if (!isMetricUsed)
					{
						// getMetricEntity does not set the id, so it is set here from the id text.
						metricEntity = getMetricEntity(Integer.parseInt(mId));
						if (metricEntity != null)
						{
							metricEntity.setMetricId(Integer
									.parseInt(mId));
							metricEntities.add(metricEntity);
						}
					}
				}
			}
		}
		catch (NumberFormatException e)
		{
			objLogger.error("Could not get list of deletable metrics for QC Metrics Entity"
					+ e);
			e.printStackTrace();
		}
		return metricEntities;
	}

	/**
	 * Method to delete the metrics for QC METric Entity
	 */
	@Override
	public void deleteMetric(Integer metricId) throws CGHException
	{
		try
		{
			// Deletes the metric row by id. Removing it from set lists is left to callers.
			NewDatabaseConnectionManager
			.getJDBCTemplate()
			.update(DatabaseQueryReader.getQueryForKey("dna.delete.data.from.qc.metric.new.db"),
					new Object[]
							{ (metricId)});


		}
		catch (DataAccessException ex1)
		{
			objLogger.error("Could not delete metric for QC Metrics Entity"
					+ ex1);
			ex1.printStackTrace();
		}

	}

	/**
	 * Like getUnassociatedMetrics, but it maps the metric name to an Integer id, whereas
	 * getListOfMetrics stores id text.
	 */
	@Override
	public Properties getListOfUnassociatedMetricsName(Integer metricSetId)
	throws CGHException
	{

		Properties metricsMap = new Properties();
		try
		{
			DnaQcchartMetricsetslist metricSet = NewDatabaseConnectionManager
					.getJDBCTemplate()
					.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.qc.chart.metric.sets.list.new.db"),
							new Object[]
									{ (metricSetId) },
									new PGSQLDnaQCChartMetricSetsListMapper());
			String[] listofMetrics = metricSet.getListOfMetrics().split(
					"[,]+");
			Integer newMetricId;
			String newListofMetric;

			List<DnaQcchartMetrics> metrics = NewDatabaseConnectionManager
					.getJDBCTemplate()
					.query(DatabaseQueryReader.getQueryForKey("dna.get.qc.metrics.data.list.new.db"),
							new PGSQLDnaQCChartMetricsMapper());

			for (int i = 0; i < metrics.size(); i++)
			{
				boolean metricFlag = false;
				DnaQcchartMetrics metric = metrics
						.get(i);
				for (int j = 0; j < listofMetrics.length; j++)
				{
					newMetricId = metric.getMetricId();
					newListofMetric = listofMetrics[j];
					if (newMetricId.toString().equals(newListofMetric))
					{
						metricFlag = true;
						break;
					}
				}

				if (!metricFlag)
				{
					metricsMap.put(metric.getMetricName(), metric.getMetricId());
				}
			}
		}
		catch (DataAccessException ex1)
		{
			objLogger.error("Could not get list of unassociated metric names for QC Metrics Entity"
					+ ex1);
			ex1.printStackTrace();
		}
		return metricsMap;
	}
	
	/**Method to get all metric set names from DB
	 */
	public List<String> getMetricSetNames(){
		try
		{
			// The field is replaced and then filled by the extractor, which returns the same list.
			// After a failure, the entries added so far are returned.
			metricSetNameList = new ArrayList<String>();
			metricSetNameList = (List<String>) NewDatabaseConnectionManager
					.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.all.metric.set.names.new.db"),
							new ResultSetExtractor()
			{

				@Override
				public Object extractData(ResultSet pRS)
				throws SQLException, DataAccessException
				{
					while (pRS.next())
					{
						// Each entry is column 1 and column 2 joined with a colon; a null column
						// becomes the text "null".
						metricSetNameList.add(pRS.getString(1) + ":" + pRS.getString(2));

					}
					return metricSetNameList;

				}
			});
		}
		catch (Exception e)
		{

			objLogger.error("Could not get metric set names for QC Metrics Entity"
					+ e);
			e.printStackTrace();
		}
		return metricSetNameList;

	}
	
	/**
	 * Same name-to-id map as getAllMetricSetNames, but it uses a JdbcTemplate obtained by calling
	 * the named class and method through CGHUtil.runExternalUtil, and inline SQL.
	 */
	@Override
	public Properties getAllMetricSetNamesForMigration() { 
		Properties metricSetNames = new Properties(); 
		try
		{
			JdbcTemplate jdbc = (JdbcTemplate) CGHUtil.runExternalUtil(
					"com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection", null);
			metricSetNames = (Properties) jdbc.query("select groupid,groupname from dna_qcchart_metricsetslist",
							new ResultSetExtractor()
					{

						@Override
						public Object extractData(ResultSet pRS)
						throws SQLException, DataAccessException
						{
							Properties metricSets = new Properties();
							while (pRS.next())
							{
								metricSets.put(pRS.getString(2), pRS.getString(1));

							}
							return metricSets;

						}
					});
		}
		catch (DataAccessException ex1)
		{
			objLogger.error("Could not get all metric set names for QC Metrics Entity"
					+ ex1);
			ex1.printStackTrace();
		}
		return metricSetNames; 
	}
	/**
	 * Reads one set through the migration connection. select * only works because the row mapper
	 * reads fixed column positions from that table. Exactly one row is required.
	 */
	@Override
	public MetricSetEntity getMetricSetEntityForMigration(Integer metricSetId) throws CGHException { 
		JdbcTemplate jdbc = (JdbcTemplate) CGHUtil.runExternalUtil(
				"com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection", null);
		DnaQcchartMetricsetslist metricSet = jdbc.queryForObject("select * from dna_qcchart_metricsetslist where groupid=?",
			new Object[] { metricSetId },
			new PGSQLDnaQCChartMetricSetsListMapper());
		MetricSetEntity metricSetEnt = new MetricSetEntity(metricSet.getGroupName(), metricSet.getCreatedOn(),
				metricSet.getListOfMetrics(), metricSet.getDescription(), metricSet.getMetricSetType());
		metricSetEnt.setGroupId(metricSet.getGroupId());
		return metricSetEnt;
	}
	/**
	 * Migration version of getThresholds. It uses inline SQL on the migration connection, and only
	 * NumberFormatException is caught for each id.
	 */
	@Override
	public LinkedHashMap getThresholdsForMigration(Integer metricSetId) throws CGHException { 
		JdbcTemplate jdbc = (JdbcTemplate) CGHUtil.runExternalUtil(
				"com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection", null);
		DnaQcchartMetricsetslist metricSet = jdbc.queryForObject("select * from dna_qcchart_metricsetslist where groupid=?",
				new Object[] { metricSetId },
				new PGSQLDnaQCChartMetricSetsListMapper());

		LinkedHashMap thresholds = new LinkedHashMap();

		String[] metricIds =  metricSet.getListOfMetrics().split("[,]+");
		Integer newMetricId;
		for (int i = 0; i < metricIds.length; i++)
		{
			try
			{
				newMetricId = Integer.parseInt(metricIds[i]);
				DnaQcchartThresholds threshold = DataAccessUtils.singleResult(jdbc
					.query("select * from dna_qcchart_thresholds where metricsetid=? and metricid=?",
						new Object[] { metricSetId, newMetricId },
						new PGSQLDnaQCChartsThresholdsMapper()));
				if (threshold != null)
				{
					ThresholdEntity th = getThresholdEntity(threshold);
					thresholds.put(newMetricId.toString(), th);
				}
			}
			catch (NumberFormatException e)
			{
				objLogger.error("Could not get thresholds for QC Metrics Entity" + e);
				e.printStackTrace();
			}
		}

		return thresholds;
	}

	/**
	 * Migration version of getMetrics. Only NumberFormatException is caught for each id, so a
	 * missing metric row throws from queryForObject.
	 */
	@Override
	public LinkedHashMap getMetricsForMigration(Integer metricSetId) throws CGHException { 
		JdbcTemplate jdbc = (JdbcTemplate) CGHUtil.runExternalUtil(
				"com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection", null);
		DnaQcchartMetricsetslist metricSet = jdbc.queryForObject("select * from dna_qcchart_metricsetslist where groupid=?", new Object[] { metricSetId}, new PGSQLDnaQCChartMetricSetsListMapper());
		LinkedHashMap metrics = new LinkedHashMap();
		String[] metricIds = metricSet.getListOfMetrics().split("[,]+");
		Integer newMetricId;
		for (int i = 0; i < metricIds.length; i++)
		{
			try
			{
				newMetricId = Integer.parseInt(metricIds[i]);
				DnaQcchartMetrics metric = jdbc.queryForObject("select * from dna_qcchart_metrics where metricid=?", new Object[] { newMetricId}, 
								new PGSQLDnaQCChartMetricsMapper());
				if (metric != null)
				{
					MetricEntity metEntity = getMetricEntityFromHibernateMetric(metric);
					metrics.put(newMetricId.toString(), metEntity);
				}
			}
			catch (NumberFormatException e)
			{
				objLogger.error("Could not get metrics for QC Metrics Entity" + e);
				e.printStackTrace();
			}
		}

		return metrics;
	}
	/**
	 * Row mapper for the {@link DnaQcchartMetricsetslist} rows.
	 */
	public class PGSQLDnaQCChartMetricSetsListMapper implements
	RowMapper<DnaQcchartMetricsetslist>
	{

		/**
		 * Reads by column position and skips column 4, so any query used with this mapper must
		 * return the set table's columns in this order.
		 */
		@Override
		public DnaQcchartMetricsetslist mapRow(ResultSet rs, int rowNum)
				throws SQLException
		{
			DnaQcchartMetricsetslist metricSetsList = new DnaQcchartMetricsetslist();

			metricSetsList.setGroupId(rs.getInt(1));
			metricSetsList.setGroupName(rs.getString(2));
			metricSetsList.setCreatedOn(rs.getString(3));

			metricSetsList.setMetricSetType(rs.getString(5));
			metricSetsList.setDescription(rs.getString(6));
			metricSetsList.setListOfMetrics(rs.getString(7));

			return metricSetsList;
		}
	}

	/**
	 * Row mapper for the {@link DnaQcchartMetrics} rows.
	 */
	public class PGSQLDnaQCChartMetricsMapper implements
	RowMapper<DnaQcchartMetrics>
	{

		/**
		 * The standard flag is true only when column 4 holds 1; NULL reads as 0 and gives false.
		 */
		@Override
		public DnaQcchartMetrics mapRow(ResultSet rs, int rowNum)
				throws SQLException
		{
			DnaQcchartMetrics metric = new DnaQcchartMetrics();

			metric.setMetricId(rs.getInt(1));
			metric.setMetricName(rs.getString(2));
			metric.setExpression(rs.getString(3));
			metric.setIsStandard(rs.getInt(4)==1);
			metric.setOwner(rs.getString(5));
			metric.setCreatedOn(rs.getString(6));
			metric.setLastUpdatedOn(rs.getString(7));
			metric.setDescription(rs.getString(8));

			return metric;
		}
	}

	/**
	 * Row mapper for the {@link DnaQcchartThresholds} rows.
	 */
	public class PGSQLDnaQCChartsThresholdsMapper implements
	RowMapper<DnaQcchartThresholds>
	{

		/**
		 * Reads a full threshold row by position. Types 1 and 2 and columns 3 and 4, the id pair,
		 * read SQL NULL as 0. Each of the eight limit columns is checked with wasNull so that a
		 * missing limit stays null instead of 0.0.
		 */
		@Override
		public DnaQcchartThresholds mapRow(ResultSet rs, int rowNum)
				throws SQLException
		{
			DnaQcchartThresholds thresholds = new DnaQcchartThresholds();
			DnaQcchartThresholdsId threshId = new DnaQcchartThresholdsId();

			thresholds.setThresholdType(rs.getInt(1));
			thresholds.setCalculationType(rs.getInt(2));

			threshId.setMetricSetId(rs.getInt(3));
			threshId.setMetricId(rs.getInt(4));
			thresholds.setId(threshId);

			// wasNull must be checked right after each getDouble, because it refers to the last
			// column read.
			Double value = rs.getDouble(5);
			if(rs.wasNull()){
				value = null;
			}

			thresholds.setUpperLimitConstant(value);

			value = rs.getDouble(6);
			if(rs.wasNull()){
				value = null;
			}
			thresholds.setUpperWarningLimitConstant(value);

			value = rs.getDouble(7);
			if(rs.wasNull()){
				value = null;
			}
			thresholds.setLowerWarningLimitConstant(value);

			value = rs.getDouble(8);
			if(rs.wasNull()){
				value = null;
			}
			thresholds.setLowerLimitConstant(value);

			value = rs.getDouble(9);
			if(rs.wasNull()){
				value = null;
			}
			thresholds.setUpperLimitValue(value);

			value = rs.getDouble(10);
			if(rs.wasNull()){
				value = null;
			}
			thresholds.setUpperWarningLimitValue(value);

			value = rs.getDouble(11);
			if(rs.wasNull()){
				value = null;
			}
			thresholds.setLowerWarningLimitValue(value);

			value = rs.getDouble(12);
			if(rs.wasNull()){
				value = null;
			}
			thresholds.setLowerLimitValue(value);

			thresholds.setQueryName(rs.getString(13));
			thresholds.setOwner(rs.getString(14));
			// isEvaluator is true only when column 15 holds 1.
			thresholds.setIsEvaluator(rs.getInt(15)==1);
			thresholds.setCreationDate(rs.getString(16));
			thresholds.setLastUpdated(rs.getString(17));

			return thresholds;
		}
	}
}
