// Stand-in for the webMethods Integration Server API, which no registry serves: a pipeline that
// holds values by key.
package com.wm.data;

import java.util.HashMap;
import java.util.Map;

public class IData {
    final Map<String, Object> values = new HashMap<String, Object>();

    public IDataCursor getCursor() {
        return new IDataCursor(this);
    }
}
