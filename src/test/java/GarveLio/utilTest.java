/*
 * Checks the util date services the way the server would call them: each test puts input keys into
 * a new pipeline, runs the service on that pipeline in place, and reads the output key back
 * through a new cursor.
 */
package GarveLio;

import static org.junit.Assert.assertEquals;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.Date;
import java.util.GregorianCalendar;
import org.junit.Test;

public class utilTest {
    /**
     * Shared by the two parse tests; a ServiceException from parseDateString passes straight to
     * the caller.
     */
    private static IDataCursor parse(String dateString, String pattern) throws ServiceException {
        IData pipeline = IDataFactory.create();
        IDataCursor cursor = pipeline.getCursor();
        IDataUtil.put(cursor, "dateString", dateString);
        IDataUtil.put(cursor, "pattern", pattern);
        util.parseDateString(pipeline);
        return pipeline.getCursor();
    }

    @Test
    public void parseDateStringGivesThatDay() throws Exception {
        Date dateObject = (Date) IDataUtil.get(parse("2026-12-12", "yyyy-MM-dd"), "dateObject");
        // Calendar months count from zero, so 11 is December; the expected value is local midnight
        // of that day.
        assertEquals(new GregorianCalendar(2026, 11, 12).getTime(), dateObject);
    }

    @Test(expected = ServiceException.class)
    public void parseDateStringRefusesUnparseableDate() throws Exception {
        // Text that fails the pattern must raise ServiceException rather than leaving dateObject
        // unset.
        parse("twelfth of December", "yyyy-MM-dd");
    }

    @Test
    public void dateToMillisecondsGivesGetTime() throws Exception {
        IData pipeline = IDataFactory.create();
        IDataUtil.put(pipeline.getCursor(), "date", new Date(1504051258000L));
        util.dateToMilliseconds(pipeline);
        // The output is compared as a String, so the service must store the decimal text of
        // getTime, not a number.
        assertEquals("1504051258000", IDataUtil.getString(pipeline.getCursor(), "milliseconds"));
    }
}
