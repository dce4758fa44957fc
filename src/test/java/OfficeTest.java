/*
 * Checks the office: the rank shown for saved stats, and the three case lists read from their
 * stores and scrolled. Rank needs reputation and experience in the same band, and mismatched bands
 * give rank 1.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class OfficeTest extends GameHost {

    @Test
    public void showsRankAndReadsTheThreeCaseListsFromTheStores() throws Exception {
        continueWith(30, 300, 1300, 14, 25);
        assertEquals(3, num("rank"));

        key(SELECT);
        assertEquals(3, num("menuState"));
        int[] ids = (int[]) get("recordIds");
        // Only the list's contents are compared with the store, not its order.
        Arrays.sort(ids);
        assertArrayEquals(store("crzayHMZ"), ids);
        for (int i = 0; i < 12; i++) {
            key(DOWN);
        }
        // Twelve presses leave the cursor at 10, with the list scrolled by 3 rows.
        assertEquals(10, num("recordIndex"));
        assertEquals(3, num("recordListOffset"));
        key(SELECT);
        assertTrue("details of the entry", painted(172, 195, 0xffdf20));
        // The detail panel is painted once, and its flag is already cleared.
        assertEquals(0, num("showRecordDetail"));

        keyUntil(UP, "menuState", 2);
        key(RIGHT, SELECT);
        assertArrayEquals(new int[] {2}, (int[]) get("recordIds"));
        key(UP, RIGHT, SELECT);
        assertArrayEquals(new int[] {3}, (int[]) get("recordIds"));
    }

    @Test
    public void rankNeedsReputationAndExperienceInTheSameBand() throws Exception {
        // Thresholds are 10/100 for rank 2, 30/300 for 3, 50/500 for 4 and 80/800 for 5; 40/150
        // and 100/200 fall in different bands and give rank 1.
        int[][] bands = {{5, 8, 1}, {10, 100, 2}, {29, 299, 2}, {30, 300, 3}, {49, 499, 3}, {50, 500, 4}, {79, 799, 4},
            {80, 800, 5}, {40, 150, 1}, {100, 200, 1}};
        String[] titles = {"", "实习医生", "助理医生", "主治医生", "专家", "专家"};
        for (int[] band : bands) {
            set("reputation", band[0]);
            set("experience", band[1]);
            String title = (String) call("getRankTitle");
            assertEquals(band[0] + "/" + band[1], band[2], num("rank"));
            assertEquals(titles[band[2]], title);
        }
    }
}
