/*
 * Reads the server's statistics log for pipeline callers: one service lists the files in the stats
 * log directory whose names match the configured log file name, and the other reads one of those
 * files back as rows. Both find the log the same way, from the server home directory and the
 * watt.server.stats.logfile property. A caller takes a fullPath from the listing and passes it to
 * the reader, which checks again that the path lies in that directory. Each row's leading date
 * stamp is parsed with the watt.server.dateStampFmt format, and the next four hexadecimal fields
 * become decimal strings.
 */
package GarveLio;

import com.ibm.icu.text.SimpleDateFormat;
import com.wm.app.b2b.server.Server;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class stats {
    // ---( internal utility methods )---

    final static stats _instance = new stats();

    static stats _newInstance() {
        return new stats();
    }

    static stats _cast(Object o) {
        return (stats) o;
    }

    // ---( server methods )---

    public static final void listStatsFiles(IData pipeline) throws ServiceException {
        File serverDir = Server.getHomeDir();
        // The property path is taken relative to the server home directory; only its parent
        // directory is listed, and only its file name drives the filter.
        String logfile = System.getProperty("watt.server.stats.logfile", "logs/stats.log");
        File filePattern = new File(serverDir, logfile);
        final String filterString = filePattern.getName();

        // Matches files whose name contains the log base name and ends with its extension
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // With the default name stats.log this gives stats and log, so any name containing
                // stats and ending in log matches, such as stats.log itself or stats_prev.log. A
                // base name with two or more dots gives three or more parts and matches nothing.
                String[] nameParts = filterString.split("\\.");
                if (nameParts.length == 2) {
                    return name.contains(nameParts[0]) && name.endsWith(nameParts[1]);
                } else if (nameParts.length == 1) {
                    return name.contains(nameParts[0]);
                }
                return false;
            }
        };

        // listFiles returns null when the parent directory is missing or unreadable.
        File[] listOfFiles = filePattern.getParentFile().listFiles(filter);
        if (listOfFiles == null) {
            throw new ServiceException("Cannot list the stats log directory: " + filePattern.getParent());
        }
        // Each entry carries the bare name for display and the absolute path that readFileContent
        // takes as its fullPath input; when nothing matches, the result is an empty array.
        IData[] resultFiles = new IData[listOfFiles.length];

        for (int i = 0; i < listOfFiles.length; i++) {
            resultFiles[i] = IDataFactory.create();
            IDataCursor resultCursor = resultFiles[i].getCursor();
            IDataUtil.put(resultCursor, "fileName", listOfFiles[i].getName());
            IDataUtil.put(resultCursor, "fullPath", listOfFiles[i].getAbsolutePath());
            resultCursor.destroy();
        }

        IDataCursor pipelineCursor = pipeline.getCursor();
        IDataUtil.put(pipelineCursor, "statsLogFiles", resultFiles);
        pipelineCursor.destroy();
    }

    public static final void readFileContent(IData pipeline) throws ServiceException {
        IDataCursor pipelineCursor = pipeline.getCursor();
        String fullPath = IDataUtil.getString(pipelineCursor, "fullPath");
        pipelineCursor.destroy();
        List<IData> resultStatFile = new ArrayList<IData>();
        try {
            // Making the path canonical first resolves .. segments and symbolic links, so the
            // directory check below compares the real location rather than the text the caller
            // sent.
            File statsFile = new File(fullPath).getCanonicalFile();
            if (!isInStatsLogDir(statsFile)) {
                throw new ServiceException("File is not located in the stats log directory: " + fullPath);
            }
            BufferedReader br = new BufferedReader(new FileReader(statsFile));

            // With the default format yyyy-MM-dd HH:mm:ss z the stamp spans three space-separated
            // fields, so indexes 0 to 2 form the date and 3 to 6 hold total memory, free memory,
            // current threads and max threads.
            int dateStampLength = getDateStampLength();
            int numberOfColumns = 12; // Rows need more columns than this
            try {
                String line = br.readLine();

                while (line != null) {
                    if (line.length() > 0) {
                        String[] splitRow = line.split(" ");
                        // Lines with 12 or fewer fields, such as headers or partial lines, are
                        // skipped without failing the read.
                        if (splitRow.length > numberOfColumns) {
                            String rawDateStamp = "";
                            for (int i = 0; i < dateStampLength; i++) {
                                rawDateStamp += splitRow[i] + " ";
                            }
                            rawDateStamp = rawDateStamp.trim();
                            String dateTime = parseDate(rawDateStamp);
                            String totalMemory = hexaToDeca(splitRow[dateStampLength]);
                            String freeMemory = hexaToDeca(splitRow[dateStampLength + 1]);
                            String currentThreads = hexaToDeca(splitRow[dateStampLength + 2]);
                            String maxThreads = hexaToDeca(splitRow[dateStampLength + 3]);
                            IData curStatRow = IDataFactory.create();
                            IDataCursor curStatRowCursor = curStatRow.getCursor();
                            IDataUtil.put(curStatRowCursor, "dateTime", dateTime);
                            IDataUtil.put(curStatRowCursor, "totalMemory", totalMemory);
                            IDataUtil.put(curStatRowCursor, "freeMemory", freeMemory);
                            IDataUtil.put(curStatRowCursor, "currentThreads", currentThreads);
                            IDataUtil.put(curStatRowCursor, "maxThreads", maxThreads);
                            resultStatFile.add(curStatRow);
                            curStatRowCursor.destroy();
                        }
                    }
                    line = br.readLine();
                }
            } finally {
                br.close();
            }
        } catch (Exception ex) {
            // Any failure, including one unparseable date stamp or an I/O error, ends the whole
            // read, and the rows gathered so far are discarded.
            throw new ServiceException(ex);
        }
        pipelineCursor = pipeline.getCursor();
        IDataUtil.put(pipelineCursor, "serverStatistic", resultStatFile.toArray(new IData[0]));
        // The format the rows were parsed with, default included.
        IDataUtil.put(pipelineCursor, "dateStampFormat", getDateStampFormat());
        pipelineCursor.destroy();
    }

    private static boolean isInStatsLogDir(File canonicalFile) throws java.io.IOException {
        String logfile = System.getProperty("watt.server.stats.logfile", "logs/stats.log");
        File statsDir = new File(Server.getHomeDir(), logfile).getParentFile().getCanonicalFile();
        // Path.startsWith compares whole name elements, so a sibling directory such as logs2 does
        // not count as inside logs; the directory itself is excluded because it cannot be read as
        // a file.
        return canonicalFile.toPath().startsWith(statsDir.toPath()) && !canonicalFile.equals(statsDir);
    }

    private static String getDateStampFormat() {
        return System.getProperty("watt.server.dateStampFmt", "yyyy-MM-dd HH:mm:ss z");
    }

    private static int getDateStampLength() {
        // The stamp is taken to occupy as many row fields as the pattern has space-separated
        // tokens.
        return getDateStampFormat().split(" ").length;
    }

    private static String parseDate(String rawDateStamp) throws ParseException {
        String parsedPattern = "yyyy-MM-dd'T'HH:mm:ss";
        // A new formatter is built on each call from the configured format, then given a new
        // pattern so the date is written back as yyyy-MM-dd'T'HH:mm:ss, with no zone in the
        // output.
        SimpleDateFormat sdf = new SimpleDateFormat(getDateStampFormat());
        Date actualDate = sdf.parse(rawDateStamp);
        sdf.applyPattern(parsedPattern);
        return sdf.format(actualDate);
    }

    private static String hexaToDeca(String hexaValue) {
        try {
            // Fields are hex, e.g. "1f4" gives "500"; memory figures take up to 16 digits, so they
            // are parsed as a long. Non-hex text comes back as "0" rather than failing the row.
            return Long.parseLong(hexaValue, 16) + "";
        } catch (Exception ex) {
            return "0";
        }
    }
}
