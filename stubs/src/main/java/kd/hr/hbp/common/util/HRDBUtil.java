// Stand-in (stubs/) for the HR platform's SQL helper: runs on a JDBC connection per route. The URL is the setting
// host.db.url (H2 in memory by default); a new connection first runs the route's schema, db/<route>.sql.
package kd.hr.hbp.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import kd.bos.db.DBRoute;

public final class HRDBUtil {
    private static final Map<String, Connection> CONNECTIONS = new HashMap<>();

    private HRDBUtil() {
    }

    public static int execute(DBRoute route, String sql, Object[] params) {
        try (PreparedStatement statement = connection(route.getRouteKey()).prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Host side: the route's connection, opened and given its schema on first use. */
    public static synchronized Connection connection(String route) throws SQLException {
        Connection connection = CONNECTIONS.get(route);
        if (connection == null) {
            connection = DriverManager.getConnection(System.getProperty("host.db.url", "jdbc:h2:mem:" + route + ";DB_CLOSE_DELAY=-1"));
            try (InputStream in = HRDBUtil.class.getResourceAsStream("/db/" + route + ".sql"); Statement statement = connection.createStatement()) {
                for (String sql : in == null ? new String[0] : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                    if (!sql.isBlank()) {
                        statement.execute(sql);
                    }
                }
            } catch (IOException e) {
                throw new SQLException(e);
            }
            CONNECTIONS.put(route, connection);
        }
        return connection;
    }
}
