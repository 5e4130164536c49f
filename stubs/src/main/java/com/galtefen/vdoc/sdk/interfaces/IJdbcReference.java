// Stand-in for the host platform SDK: a JDBC reference declared in the host; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

import java.sql.Connection;
import java.sql.SQLException;

public interface IJdbcReference {
	Connection getConnection() throws SQLException;
}
