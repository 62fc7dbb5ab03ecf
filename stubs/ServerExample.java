// Stand-in for the webMethods Integration Server's part: calls the four services, each with a new
// pipeline, and prints their outputs. Arguments: dateString pattern.
import GarveLio.stats;
import GarveLio.util;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

public class ServerExample {
    public static void main(String[] args) {
        try {
            IData pipeline = IDataFactory.create();
            IDataUtil.put(pipeline.getCursor(), "dateString", args[0]);
            IDataUtil.put(pipeline.getCursor(), "pattern", args[1]);
            util.parseDateString(pipeline);
            Object dateObject = IDataUtil.get(pipeline.getCursor(), "dateObject");
            System.out.println("dateObject: " + dateObject);

            pipeline = IDataFactory.create();
            IDataUtil.put(pipeline.getCursor(), "date", dateObject);
            util.dateToMilliseconds(pipeline);
            System.out.println("milliseconds: " + IDataUtil.getString(pipeline.getCursor(), "milliseconds"));

            pipeline = IDataFactory.create();
            stats.listStatsFiles(pipeline);
            for (IData file : (IData[]) IDataUtil.get(pipeline.getCursor(), "statsLogFiles")) {
                String fullPath = IDataUtil.getString(file.getCursor(), "fullPath");
                System.out.println("fileName: " + IDataUtil.getString(file.getCursor(), "fileName") + " fullPath: " + fullPath);

                pipeline = IDataFactory.create();
                IDataUtil.put(pipeline.getCursor(), "fullPath", fullPath);
                stats.readFileContent(pipeline);
                IDataCursor cursor = pipeline.getCursor();
                for (IData row : (IData[]) IDataUtil.get(cursor, "serverStatistic")) {
                    IDataCursor rowCursor = row.getCursor();
                    System.out.println("  " + IDataUtil.getString(rowCursor, "dateTime")
                            + " totalMemory=" + IDataUtil.getString(rowCursor, "totalMemory")
                            + " freeMemory=" + IDataUtil.getString(rowCursor, "freeMemory")
                            + " currentThreads=" + IDataUtil.getString(rowCursor, "currentThreads")
                            + " maxThreads=" + IDataUtil.getString(rowCursor, "maxThreads"));
                }
                System.out.println("  dateStampFormat: " + IDataUtil.getString(cursor, "dateStampFormat"));
            }
        } catch (ServiceException e) {
            System.err.println("Service failed: " + e.getMessage());
            System.exit(1);
        }
    }
}
