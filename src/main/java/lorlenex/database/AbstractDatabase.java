/*
 * Shared JDBC plumbing for database classes that each own one Connection in conn. setParams binds
 * an Object array to a prepared statement's placeholders, dump copies a result set into a Result
 * of lowercase column name to string value, and commit, rollback and close act on that same
 * connection. Subclasses must assign conn before any of these are called.
 */
package lorlenex.database;

import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.derby.iapi.types.SQLTimestamp;

import lorlenex.utils.LogFactory;

public class AbstractDatabase
{
	private static Log log = LogFactory.getLogger(AbstractDatabase.class);
	
	/**
	 * Subclasses pass this to Connection.isValid, which counts in seconds, so a validity check may
	 * wait up to 5000 seconds.
	 */
	public static final int TIMEOUT = 5000;
	
	protected Connection conn;
	
	/**
	 * JDBC placeholders are 1-based, so element i is bound at index i + 1. A null array is treated
	 * as empty and binds nothing. The branches test runtime classes in order, and a value of any
	 * other class is bound as its String.valueOf text.
	 */
	protected void setParams(PreparedStatement stmt, Object[] params) throws SQLException
	{
		if(params == null)
		{
			params = new Object[0];
		}
		
		for(int i = 0; i < params.length; i++)
		{
			// For a null value the statement's parameter metadata decides. A parameter declared
			// non-nullable gets "" for String, or 0 for Integer, Float or Double, instead of NULL.
			// Any other parameter gets setNull with the SQL type the driver reports.
			if(params[i] == null)
			{
				String className = stmt.getParameterMetaData().getParameterClassName(i + 1);
				int isNullable = stmt.getParameterMetaData().isNullable(i + 1);
				int sqlType = stmt.getParameterMetaData().getParameterType(i + 1);
				
				if(isNullable == ParameterMetaData.parameterNoNulls)
				{
					if(className.equals(String.class.getName()))
					{
						stmt.setString(i + 1, "");
					}
					else if(className.equals(Integer.class.getName()))
					{
						stmt.setInt(i + 1, 0);
					}
					else if(className.equals(Float.class.getName()))
					{
						stmt.setFloat(i + 1, 0);
					}
					else if(className.equals(Double.class.getName()))
					{
						stmt.setDouble(i + 1, 0);
					}
				}
				else
				{
					stmt.setNull(i + 1, sqlType);
				}
			}
			else if(params[i] instanceof String)
			{
				stmt.setString(i + 1, (String) params[i]);
			}
			else if(params[i] instanceof Character)
			{
				stmt.setString(i + 1, String.valueOf(params[i]));
			}
			else if(params[i] instanceof Integer)
			{
				stmt.setInt(i + 1, (Integer) params[i]);
			}
			else if(params[i] instanceof Float)
			{
				stmt.setFloat(i + 1, (Float) params[i]);
			}
			else if(params[i] instanceof Double)
			{
				stmt.setDouble(i + 1, (Double) params[i]);
			}
			else if(params[i] instanceof Boolean)
			{
				stmt.setBoolean(i + 1, (Boolean) params[i]);
			}
			else if(params[i] instanceof Date)
			{
				// Any java.util.Date, including java.sql.Date, is converted through epoch
				// milliseconds and bound as a timestamp, so its time of day is kept.
				stmt.setTimestamp(i + 1, new Timestamp(((Date) params[i]).getTime()));
			}
			else if(params[i] instanceof SQLTimestamp)
			{
				stmt.setTimestamp(i + 1, (Timestamp) params[i]);
			}
			else
			{
				stmt.setString(i + 1, String.valueOf(params[i]));
			}
		}
	}
	
	/**
	 * Reads forward through all rows and builds a new map per row. Values come from getString, so
	 * numbers arrive as text and SQL NULL as null. If two columns have the same name ignoring
	 * case, the later one overwrites the earlier. An empty result set gives a Result with zero
	 * rows. The result set is not closed here.
	 */
	protected Result dump(ResultSet rs) throws SQLException
	{
		Result result = new Result();
		ResultSetMetaData rsMeta = rs.getMetaData();
		int colCount = rsMeta.getColumnCount();
		
		while(rs.next())
		{
			Map<String, String> row = new HashMap<String, String>();
			
			for(int i = 0; i < colCount; i++)
			{
				row.put(rsMeta.getColumnName(i + 1).toLowerCase(), rs.getString(i + 1));
			}
			
			result.addRow(row);
		}
		
		return result;
	}
	
	/**
	 * Any failure while closing is swallowed, and its stack trace is printed only when debug
	 * logging is on.
	 */
	public void close()
	{
		try
		{
			conn.close();
		}
		catch (Exception ex)
		{
			if(log.isDebugEnabled())
				ex.printStackTrace();
		}
	}
	
	/**
	 * Subclasses turn auto-commit off, so their changes take effect only after this is called.
	 */
	public void commit() throws SQLException
	{
		conn.commit();
	}
	
	public void rollback() throws SQLException
	{
		conn.rollback();
	}
}
