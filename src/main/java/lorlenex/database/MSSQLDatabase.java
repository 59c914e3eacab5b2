/*
 * Works with SQL Server instances through the jTDS driver, which is registered once when the class
 * loads. connect stores the settings and opens conn with auto-commit off and repeatable-read
 * isolation. testConnection only checks whether a connection can be opened, then closes it. Unlike
 * the Derby class, query and update use conn directly with no reconnect check, so a connect call
 * must succeed first.
 */
package lorlenex.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import net.sourceforge.jtds.jdbc.Driver;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.integrations.subiekt.SubiektDao;
import lorlenex.utils.LogFactory;

public class MSSQLDatabase extends AbstractDatabase
{
	public static final String DRIVER_PREFIX = "jdbc:jtds:sqlserver://";
	
	private static Log log = LogFactory.getLogger(SubiektDao.class);

	/**
	 * A registration failure is reported to BugTracker instead of thrown, so the class still
	 * loads.
	 */
	static
	{
		try
		{
			DriverManager.registerDriver(new Driver());
		}
		catch (Exception ex)
		{
			BugTracker.getInstance().reportError(
					"Error loading JTDS diver", MSSQLDatabase.class, ex);
		}
	}
	
	private String instance;
	private String host;
	private String user;
	private String pass;
	private boolean ntAuth = false;
	
	/**
	 * Runs the Windows "net start sqlbrowser" command so that named instances can be resolved. Its
	 * exit code and output are not checked; only a failure to launch the process is reported.
	 */
	public MSSQLDatabase()
	{
		try
		{
			Runtime rt = Runtime.getRuntime();
			rt.exec("net start sqlbrowser");
		}
		catch(Exception ex)
		{
			BugTracker.getInstance().reportError(
					"Error starting SQL Server Browser", this.getClass(), ex);
		}
	}
	
	/**
	 * Replaces every character that is not a letter or digit with an underscore, so "a-b 1"
	 * becomes "a_b_1".
	 */
	protected String escapeString(String value)
	{
		String ret = "";
		
		for (int i = 0; i < value.length(); i++)
		{
			char ch = value.charAt(i);
			
			if(Character.isLetterOrDigit(ch))
			{
				ret += ch;
			}
			else
			{
				ret += "_";
			}
		}
		
		return ret;
	}
	
	public void connect(String instance, String host, String user, String pass, boolean ntAuth) throws Exception
	{
		this.instance = instance;
		this.host = host;
		this.user = user;
		this.pass = pass;
		this.ntAuth = ntAuth;
		
		if(!ntAuth)
			conn = DriverManager.getConnection(DRIVER_PREFIX + host + ";instance=" + instance,
				user, pass);
		else
			conn = DriverManager.getConnection(DRIVER_PREFIX + host + ";instance=" + instance);
		conn.setAutoCommit(false);
        conn.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
	}
	
	public void connect(String instance, String host, String user, String pass) throws Exception
	{
		this.instance = instance;
		this.host = host;
		this.user = user;
		this.pass = pass;
		
		// Tries with credentials first; if that throws, it logs a warning and retries without
		// them. A second failure is passed to the caller.
		try
		{
			conn = DriverManager.getConnection(DRIVER_PREFIX + host + ";instance=" + instance,
					user, pass);
		}
		catch(Exception ex)
		{
			log.warn(ex.getMessage());
			conn = DriverManager.getConnection(DRIVER_PREFIX + host + ";instance=" + instance);
		}
		
		conn.setAutoCommit(false);
		conn.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
	}
	
	public void disconnect()
	{
		try
		{
			// Does nothing when no connection was ever opened or it is already closed.
			if(conn != null && !conn.isClosed())
				conn.close();
		}
		catch(SQLException ex)
		{
			if(log.isDebugEnabled())
				ex.printStackTrace();
		}
	}
	
	public Connection getConnection()
	{
		return conn;
	}
	
	/**
	 * Overwrites conn, and the finally block closes it, so any earlier connection is lost and conn
	 * is closed even when this returns true. Returns true if either attempt opens a connection.
	 */
	public boolean testConnection(String instance, String host, String user, String pass)
	{
		try
		{
			try
			{
				conn = DriverManager.getConnection(DRIVER_PREFIX + host
						+ ";instance=" + instance, user, pass);
			}
			catch(Exception ex)
			{
				if(log.isDebugEnabled())
					ex.printStackTrace();
				
				conn = DriverManager.getConnection(DRIVER_PREFIX + host
						+ ";instance=" + instance);
			}

			return true;
		}
		catch(SQLException ex)
		{
			return false;
		}
		finally
		{
			disconnect();
		}
	}
	
	/**
	 * Returns an empty array when never connected, and null when the query yields no rows.
	 * Otherwise it returns a copy of the first column of the last row read.
	 */
	public byte[] selectByteArray(String query, Object[] params) throws Exception
	{
		byte[] binData = null;

		if (conn == null)
			return new byte[0];

		PreparedStatement stmt = null;

		try
		{
			stmt = conn.prepareStatement(query);
			
			setParams(stmt, params);
			
			ResultSet rs = stmt.executeQuery();
			
			while (rs.next())
			{
				binData = rs.getBytes(1).clone();
			}
			
			rs.close();
		}
		catch (SQLException ex)
		{
			throw ex;
		}
		finally
		{
			if (stmt != null)
				stmt.close();
		}
		
		return binData;
	}
	
	/**
	 * Uses conn as it is, with no connection check before preparing.
	 */
	public Result query(String query, Object[] params) throws SQLException
	{
		PreparedStatement stmt = conn.prepareStatement(query);
		
		setParams(stmt, params);
		
		ResultSet rs = null;
		
		rs = stmt.executeQuery();
		
		Result result = dump(rs);
		
		stmt.close();
		rs.close();
		
		return result;
	}

	public Result query(String query) throws SQLException
	{
		return query(query, null);
	}
	
	public Result query(String query, Object[] params, int maxRows)
			throws SQLException
	{
		PreparedStatement stmt = conn.prepareStatement(query);
		
		stmt.setMaxRows(maxRows);
		
		setParams(stmt, params);
		
		ResultSet rs = null;
		
		rs = stmt.executeQuery();
		
		Result result = dump(rs);
		
		stmt.close();
		rs.close();
		
		return result;
	}
	
	public void update(String query, Object[] params) throws SQLException
	{
		PreparedStatement stmt = conn.prepareStatement(query);
		
		setParams(stmt, params);
		
		stmt.executeUpdate();
		
		stmt.close();
	}
	
	/**
	 * Runs each string unparameterized, in array order, without committing.
	 */
	public void updateBatch(String[] queries) throws SQLException
	{
		Statement stmt = conn.createStatement();
		
		for(String query : queries)
			stmt.addBatch(query);
		
		stmt.executeBatch();
		
		stmt.close();
	}
	
	public void update(String query) throws SQLException
	{
		update(query, null);
	}
}
