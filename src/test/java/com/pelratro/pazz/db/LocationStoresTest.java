/*
 * Runs four location store classes through one identical sequence, calling their methods by name
 * through reflection. Each store is built from the application Context and given three rows. The
 * test checks insertion order, a full field round trip and lookup by nid, and for the XL variants,
 * queryFirst. It then checks the pending batch, Deleteto, UpdateState and Delete. Each assert
 * carries the class name, so a failure names the store.
 */
package com.pelratro.pazz.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelratro.pazz.bean.LocationInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

/** The four location stores share one contract; each is driven through the same steps. */
@RunWith(RobolectricTestRunner.class)
public class LocationStoresTest {

    /**
     * Matches by name and argument count only, invoking the first public method found; the result
     * is the method's return value, or null for void methods.
     */
    private static Object call(Object store, String name, Object... args) throws Exception {
        for (Method m : store.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                return m.invoke(store, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Every row shares fixed coordinates and applxzt, and its address is derived from sdono, so a
     * wrong row shows up in the address.
     */
    private static LocationInfoBean row(String sdono, String djsj, String state) {
        LocationInfoBean b = new LocationInfoBean();
        b.setSdono(sdono);
        b.setLatitude("24.51");
        b.setLongitude("117.64");
        b.setAddress("地址" + sdono);
        b.setState(state);
        b.setDjsj(djsj);
        b.setApplxzt("ksxl");
        return b;
    }

    @SuppressWarnings("unchecked")
    private static String sdonos(Object rows) {
        StringBuilder s = new StringBuilder();
        for (LocationInfoBean b : (List<LocationInfoBean>) rows) {
            s.append(b.getSdono());
        }
        return s.toString();
    }

    @Test
    public void storesQueueRowsAndDeleteTheBatchTheyHandedOut() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        for (Class<?> c : new Class<?>[] {DatabaseUtil.class, DatabaseUtilXL.class,
                Database_B_Util.class, Database_B_UtilXL.class}) {
            String n = c.getSimpleName();
            Object s = c.getConstructor(Context.class).newInstance(ctx);
            assertEquals(n, true, call(s, "Insert", row("A", "2024-05-02 08:00:00", "0")));
            call(s, "Insert", row("B", "2024-05-01 08:00:00", "0"));
            call(s, "Insert", row("C", "2024-05-03 08:00:00", "1"));

            List<?> all = (List<?>) call(s, "queryAll");
            // queryAll returns rows in insertion order, A B C, even though B has the earliest
            // djsj.
            assertEquals(n, "ABC", sdonos(all));
            LocationInfoBean a = (LocationInfoBean) all.get(0);
            assertEquals(n, "24.51|117.64|地址A|0|2024-05-02 08:00:00|ksxl", a.getLatitude() + "|" + a.getLongitude()
                    + "|" + a.getAddress() + "|" + a.getState() + "|" + a.getDjsj() + "|" + a.getApplxzt());
            // nid is assigned by the store on insert, so it is read back rather than assumed.
            int nidB = ((LocationInfoBean) all.get(1)).getNid();
            assertEquals(n, "B", ((LocationInfoBean) call(s, "queryByid", nidB)).getSdono());
            // Only the two XL stores are checked with queryFirst.
            if (c == DatabaseUtilXL.class || c == Database_B_UtilXL.class) {
                // earliest djsj
                assertEquals(n, "B", ((LocationInfoBean) call(s, "queryFirst")).getSdono());
            }

            // the pending batch, oldest first; Deleteto removes exactly that batch, once
            assertEquals(n, "AB", sdonos(call(s, "queryByState", "0")));
            // D is inserted after the batch was handed out, so it is pending but not part of that
            // batch. Deleteto then removes only A and B, the second call removes nothing, and C
            // and D remain.
            call(s, "Insert", row("D", "2024-05-04 08:00:00", "0"));
            call(s, "Deleteto");
            call(s, "Deleteto");
            assertEquals(n, "CD", sdonos(call(s, "queryAll")));

            // UpdateState moves the remaining state-0 row (D) to state 1, so no pending rows are
            // left and C and D are both at 1.
            call(s, "UpdateState");
            assertEquals(n, "", sdonos(call(s, "queryByState", "0")));
            assertEquals(n, "CD", sdonos(call(s, "queryByState", "1")));
            call(s, "Delete", "");
            assertEquals(n, "", sdonos(call(s, "queryAll")));
        }
    }
}
