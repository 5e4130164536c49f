// Stand-in for the host platform SDK: a named data source; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.interfaces;

import java.sql.Connection;
import java.sql.SQLException;

public interface IDataSourceReference {
	Connection getConnection() throws SQLException;
}
