// Stand-in for the webMethods Integration Server API: puts and gets pipeline values by key.
package com.wm.data;

public class IDataUtil {
    public static void put(IDataCursor cursor, String key, Object value) {
        cursor.data.values.put(key, value);
    }

    public static Object get(IDataCursor cursor, String key) {
        return cursor.data.values.get(key);
    }

    public static String getString(IDataCursor cursor, String key) {
        return (String) get(cursor, key);
    }
}
