/*
 * Checks the place-search history: after twelve inserts, the limited read returns ten entries,
 * newest first, while the stored count stays twelve.
 */
package crc.oneapp.helpers;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import crc.oneapp.database.history.HistorySearchPlace;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void placeHistoryListsNewestFirstAndKeepsOnlyTheLimit() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 12; i++) {
            db.insertSearchPlace("place-" + i, "Destination " + i);
        }

        List<HistorySearchPlace> places = db.getLimitHistorySearchPlace();

        assertEquals(10, places.size());
        assertEquals("place-12", places.get(0).getPlaceId());
        // Newest first means index 9 holds the tenth newest of the twelve, which is insert number
        // 12 − 9 = 3.
        assertEquals("Destination 3", places.get(9).getDestination());
        // The limit applies only to the read. All twelve rows stay stored.
        assertEquals(12, db.getHistorySearchPlaceCount());
    }
}
