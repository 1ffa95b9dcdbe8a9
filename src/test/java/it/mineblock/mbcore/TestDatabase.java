package it.mineblock.mbcore;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The MariaDB that the tests use, from the system properties mysql.host, mysql.port,
 * mysql.database, mysql.username and mysql.password, or else the environment variables
 * MYSQL_HOST, MYSQL_PORT, MYSQL_DATABASE, MYSQL_USERNAME and MYSQL_PASSWORD.
 */
public class TestDatabase {

    public static String setting(String name) {
        String value = System.getProperty("mysql." + name, System.getenv("MYSQL_" + name.toUpperCase()));
        if (value == null)
            throw new IllegalStateException("Set MYSQL_" + name.toUpperCase() + " or -Dmysql." + name + " for the tests' database");
        return value;
    }

    public static Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://" + setting("host") + ":" + setting("port") + "/" + setting("database"),
                setting("username"), setting("password"));
    }
}
