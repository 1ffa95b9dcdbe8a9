package it.mineblock.mbcore;

import java.util.Map;

/**
 * Helpers shared by the plugin's own classes.
 */
public class CoreUtils {

    /**
     * @return 1 for true and 0 for false, as MySQL stores booleans
     */
    public static int parseBoolean(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * @return 1 for "true" in any case, else 0
     */
    public static int parseBoolean(String value) {
        return parseBoolean(Boolean.parseBoolean(value));
    }

    /**
     * Writes the params as one row of the servers table, keyed by "id", on the MySQL server that
     * config.yml names. The table is created if missing, and the row with the same id is replaced.
     *
     * @param params Column names and values, an Integer value making an INT column
     */
    public static synchronized void registerServer(Map<String, Object> params) {
        MySQL mysql = new MySQL("servers");
        mysql.connect(Reference.mysqlHost, Reference.mysqlPort, Reference.mysqlDatabase, Reference.mysqlUsername, Reference.mysqlPassword);
        String[] columns = params.keySet().toArray(new String[0]);
        Object[] values = params.values().toArray();
        String[] definitions = new String[columns.length];
        for (int i = 0; i < columns.length; i++)
            definitions[i] = columns[i] + (values[i] instanceof Integer ? " INT" : " TEXT") + (columns[i].equals("id") ? " PRIMARY KEY" : "");
        mysql.createTable(definitions);
        mysql.removeLine("id", params.get("id"));
        mysql.addLine(columns, values);
    }
}
