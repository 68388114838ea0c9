/*
 * Opens PostgreSQL connections and runs SQL text on them, with one connection per database name
 * kept in a static map that all instances and subclasses share. conn reads url, user and password
 * from /db.properties on the classpath, appends the database name to the url, and opens a new
 * connection only when the cached one is missing or closed. listData copies query results into a
 * CachedRowSet. updateData returns the affected row count. SizeRow counts a query's rows through
 * listData.
 */
package obtatia.db;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class connDb {
	/**
	 * Keyed by the database name given to conn, and touched only inside conn, under the class
	 * lock.
	 */
	static Map<String,Connection> conns=new HashMap<>();

	// one open connection a database, reused by every call and every request
	protected static synchronized Connection conn(String dbname) throws SQLException, ClassNotFoundException {
		Connection con=conns.get(dbname);
		if(con==null || con.isClosed()) {
			Properties prop=new Properties();
			try (InputStream in=connDb.class.getResourceAsStream("/db.properties")) {
				prop.load(in);
			} catch (IOException e) {
				// Wrapping the IOException lets callers handle only SQLException.
				throw new SQLException(e);
			}
			Class.forName("org.postgresql.Driver");
			// The url property must end where a database name can follow, since "kbli" is appended
			// to it as-is.
			con=DriverManager.getConnection(prop.getProperty("url")+dbname,prop.getProperty("user"),prop.getProperty("password"));
			conns.put(dbname,con);
		}
		return con;
	}

	// the rows are read at once, so the statement is closed before they are handed on
	public ResultSet listData(String dbname,String sql) throws SQLException, ClassNotFoundException {
		try (Statement st=conn(dbname).createStatement()) {
			CachedRowSet rset=RowSetProvider.newFactory().createCachedRowSet();
			rset.populate(st.executeQuery(sql));
			return rset;
		}
	}

	public int updateData(String dbname,String sql) throws SQLException, ClassNotFoundException {
		try (Statement st=conn(dbname).createStatement()) {
			return st.executeUpdate(sql);
		}
	}

	public int updateData0(String dbname,String sql) throws SQLException, ClassNotFoundException {
		return updateData(dbname,sql);
	}

	public int SizeRow(String dbname,String sql) throws SQLException, ClassNotFoundException {
		// Wrapping the query as an aliased subquery lets any SELECT be counted; a query yielding 3
		// rows gives one row holding 3.
		ResultSet rset=listData(dbname,"SELECT COUNT(*) FROM ("+sql+") AS baris");
		// COUNT returns exactly one row, so a single next reaches it.
		rset.next();
		return rset.getInt(1);
	}
}
