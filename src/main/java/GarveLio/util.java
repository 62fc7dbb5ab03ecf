/*
 * Two stateless pipeline services for dates: one turns the Date under key date into its epoch
 * millisecond count as a string, and the other parses dateString with the caller's pattern into a
 * Date under dateObject.
 */
package GarveLio;

import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class util {
    // ---( internal utility methods )---

    final static util _instance = new util();

    static util _newInstance() {
        return new util();
    }

    static util _cast(Object o) {
        return (util) o;
    }

    // ---( server methods )---

    public static final void dateToMilliseconds(IData pipeline) throws ServiceException {
        IDataCursor pipelineCursor = pipeline.getCursor();
        Date date = (Date) IDataUtil.get(pipelineCursor, "date");
        pipelineCursor.destroy();

        // getTime counts milliseconds since the epoch, so the result does not depend on the server
        // time zone; for example, one second after the epoch gives "1000".
        String milliseconds = Long.toString(date.getTime());

        pipelineCursor = pipeline.getCursor();
        IDataUtil.put(pipelineCursor, "milliseconds", milliseconds);
        pipelineCursor.destroy();
    }

    public static final void parseDateString(IData pipeline) throws ServiceException {
        IDataCursor pipelineCursor = pipeline.getCursor();
        String dateString = IDataUtil.getString(pipelineCursor, "dateString");
        String pattern = IDataUtil.getString(pipelineCursor, "pattern");
        pipelineCursor.destroy();

        // This is the JDK formatter, not the ICU one used in stats, built anew on each call. It is
        // lenient by default, and unless the pattern parses a zone, the server default zone
        // applies.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date dateObject = null;
        try {
            dateObject = sdf.parse(dateString);
        } catch (Exception e) {
            throw new ServiceException(e);
        }

        pipelineCursor = pipeline.getCursor();
        IDataUtil.put(pipelineCursor, "dateObject", dateObject);

        pipelineCursor.destroy();
    }
}
