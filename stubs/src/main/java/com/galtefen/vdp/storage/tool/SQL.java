// Stand-in for the host platform: quiet JDBC close helpers; only the members this plug-in calls.
package com.galtefen.vdp.storage.tool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SQL {
	public static void closeConnection(Connection connection) {
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				org.apache.log4j.Logger.getLogger(SQL.class).warn("Connection close failed", e);
			}
		}
	}

	public static void closeStatement(Statement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				org.apache.log4j.Logger.getLogger(SQL.class).warn("Statement close failed", e);
			}
		}
	}

	public static void closeResultSet(ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (SQLException e) {
				org.apache.log4j.Logger.getLogger(SQL.class).warn("Result set close failed", e);
			}
		}
	}
}
