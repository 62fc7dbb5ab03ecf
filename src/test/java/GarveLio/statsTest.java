/*
 * Tests the stats service by writing files under target/statslogs and pointing the
 * watt.server.stats.logfile system property at stats.log there, so listStatsFiles and
 * readFileContent find that directory through the property. Each read passes a pipeline holding
 * only fullPath and checks what the service adds to it. Setup must set the property before any
 * call, and teardown clears it so it does not leak into other tests.
 */
package GarveLio;

import static org.junit.Assert.assertEquals;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class statsTest {
    /**
     * Never deleted, so files persist between tests; the exact listing check still holds because
     * only stats.log, stats_20170830.log and server.log are ever created here.
     */
    private static final File DIR = new File("target/statslogs");
    /**
     * Hex fields used below: 1a2a0000 is 438960128 total memory, 10c32168 is 281223528 free
     * memory, and 00b5 is 181 for both thread counts.
     */
    private static final String LINE = "2017-08-30 00:00:58 GMT 000000001a2a0000 0000000010c32168 00b5 00b5"
            + " 0000 0001 00000025 0000 0006 000001b3 0000005b 0000005b";

    @Before
    public void pointAtStatsLogDir() {
        DIR.mkdirs();
        System.setProperty("watt.server.stats.logfile", "target/statslogs/stats.log");
    }

    @After
    public void clearProperty() {
        System.clearProperty("watt.server.stats.logfile");
    }

    private static IData read(String fullPath) throws ServiceException {
        IData pipeline = IDataFactory.create();
        IDataUtil.put(pipeline.getCursor(), "fullPath", fullPath);
        stats.readFileContent(pipeline);
        return pipeline;
    }

    private static IDataCursor readLines(String... lines) throws Exception {
        File file = new File(DIR, "stats.log");
        // Overwrites stats.log on each call, so a test reads only the lines it wrote.
        Files.write(file.toPath(), Arrays.asList(lines));
        return read(file.getAbsolutePath()).getCursor();
    }

    @Test
    public void listStatsFilesListsOnlyStatsLogs() throws Exception {
        for (String name : new String[] {"stats.log", "stats_20170830.log", "server.log"}) {
            new File(DIR, name).createNewFile();
        }
        IData pipeline = IDataFactory.create();
        stats.listStatsFiles(pipeline);
        IData[] files = (IData[]) IDataUtil.get(pipeline.getCursor(), "statsLogFiles");
        Set<String> listed = new HashSet<String>();
        for (IData file : files) {
            IDataCursor cursor = file.getCursor();
            String fileName = IDataUtil.getString(cursor, "fileName");
            // Each entry's fullPath must equal the directory joined with its fileName, made
            // absolute.
            assertEquals(new File(DIR, fileName).getAbsolutePath(), IDataUtil.getString(cursor, "fullPath"));
            listed.add(fileName);
        }
        assertEquals(new HashSet<String>(Arrays.asList("stats.log", "stats_20170830.log")), listed);
    }

    @Test(expected = ServiceException.class)
    public void listStatsFilesFailsWhenStatsLogDirIsMissing() throws Exception {
        // Replaces the value set in setup with a directory that does not exist; teardown still
        // clears it.
        System.setProperty("watt.server.stats.logfile", "target/nostatslogs/stats.log");
        stats.listStatsFiles(IDataFactory.create());
    }

    @Test
    public void readFileContentGivesOneRowPerStatsLineAndSkipsShortLines() throws Exception {
        // The two-word header line is too short to be a stats row, so only LINE yields a row.
        IDataCursor cursor = readLines("Stats header", LINE);
        // watt.server.dateStampFmt is unset, so the default the rows were parsed with is reported
        assertEquals("yyyy-MM-dd HH:mm:ss z", IDataUtil.getString(cursor, "dateStampFormat"));
        IData[] rows = (IData[]) IDataUtil.get(cursor, "serverStatistic");
        assertEquals(1, rows.length);
        IDataCursor row = rows[0].getCursor();
        // The zone token is dropped, and the date and time are joined with T.
        assertEquals("2017-08-30T00:00:58", IDataUtil.getString(row, "dateTime"));
        assertEquals("438960128", IDataUtil.getString(row, "totalMemory"));
        assertEquals("281223528", IDataUtil.getString(row, "freeMemory"));
        assertEquals("181", IDataUtil.getString(row, "currentThreads"));
        assertEquals("181", IDataUtil.getString(row, "maxThreads"));
    }

    @Test
    public void readFileContentGivesMemoryAboveTwoGiB() throws Exception {
        IDataCursor row = ((IData[]) IDataUtil.get(readLines("2017-08-30 00:00:58 GMT 0000000179400000 00000000a442f928 0558 05a7"
                + " 0003 0063 00000310 00a3 01c5 00000209 00000326 00000326"), "serverStatistic"))[0].getCursor();
        // 0x179400000 is 6329204736 and 0xa442f928 is 2755852584; both exceed Integer.MAX_VALUE,
        // so they only match if the fields are parsed wider than int.
        assertEquals("6329204736", IDataUtil.getString(row, "totalMemory"));
        assertEquals("2755852584", IDataUtil.getString(row, "freeMemory"));
    }

    @Test(expected = ServiceException.class)
    public void readFileContentRefusesFileOutsideStatsLogDir() throws Exception {
        // pom.xml exists but lies outside the stats directory, so the service must refuse to read
        // it.
        read(new File("pom.xml").getAbsolutePath());
    }
}
