/*
 * Supplies only the CREATE statement for table_password, which AppDbHelper runs during schema
 * creation.
 */
package app.db;

import java.util.HashMap;

/**
 * PasswordDao
 */
public abstract class PasswordDao extends BaseDbHelper {
	
	public static String createTableSql() {
        HashMap hashMap = new HashMap();
        hashMap.put("", "integer PRIMARY KEY AUTOINCREMENT");
        hashMap.put("password", "varchar");
        hashMap.put("deviceID", "varchar");
        hashMap.put("account", "varchar");
        // SQLite accepts the declared type long and gives the column numeric affinity.
        hashMap.put("timeSeconds", "long");
        return createTableSql("table_password", hashMap);
    }
	
	protected PasswordDao() {
		super(null);
	}
}
