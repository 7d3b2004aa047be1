package unnamed;

import com.selrovel.idl.Marshal;

/**
 * IDL model of OACalendarIService.get (com.alibaba.lightapp.runtime.idl). Nothing in the app reads or sets its
 * fields, so it declares none.
 */
public class CalendarRequest implements Marshal {

    @Override
    public void decode(int seq, Object val) {
    }
}
