/*
 * Plays the emergency room through a full round. The plan's first entry is the procedure id,
 * rerolled with initEmergency until it is new or is the seeded 2. The steps are then arranged in
 * procedure order or out of it, and the stats and procedure store are checked.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EmergencyTest extends GameHost {

    @Test
    public void firstAidInProcedureOrderSucceedsAndStoresTheProcedureOnce() throws Exception {
        title(1);
        door(4);
        // Procedure 2 is in the store from the start, so a different one proves the store grows by
        // exactly one entry.
        while (((int[]) get("emergencyPlan"))[0] == 2) {
            call("initEmergency");
        }
        int id = ((int[]) get("emergencyPlan"))[0];
        arrange("emergency", procedureOrder("emergency"));
        assertEquals(2, num("emergencyStage"));
        // Success adds 50 reputation, 100 experience, 1000 money and a cure to 5, 8, 1000, 0, 0.
        assertArrayEquals(new int[] {55, 108, 2000, 1, 0}, store("crzayHDC"));
        assertEquals(1, count(store("crzayHJZ"), id));
        key(SELECT);
        assertEquals(1, num("subScreen"));

        // The seeded procedure 2 again: stored once still.
        door(4);
        while (((int[]) get("emergencyPlan"))[0] != 2) {
            call("initEmergency");
        }
        arrange("emergency", procedureOrder("emergency"));
        assertEquals(2, num("emergencyStage"));
        assertEquals(1, count(store("crzayHJZ"), 2));
    }

    @Test
    public void anyOtherOrderFails() throws Exception {
        continueWith(200, 500, 5000, 0, 0);
        door(4);
        int[] positions = procedureOrder("emergency");
        int last = positions[positions.length - 1];
        // Swapping the first and last slots breaks the order; the failure takes 50, 100 and 1000
        // off 200, 500, 5000 and adds a mistake.
        positions[positions.length - 1] = positions[0];
        positions[0] = last;
        arrange("emergency", positions);
        assertEquals(3, num("emergencyStage"));
        assertArrayEquals(new int[] {150, 400, 4000, 0, 1}, store("crzayHDC"));
    }
}
