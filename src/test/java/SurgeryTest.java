/*
 * Plays the operating room once in procedure order and twice out of it, checking the saved stats,
 * and that a success returns to the office with the plan cleared.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SurgeryTest extends GameHost {

    @Test
    public void stepsInProcedureOrderSucceedThenBackToTheOffice() throws Exception {
        title(1);
        door(3);
        arrange("surgery", procedureOrder("surgery"));
        assertEquals(2, num("surgeryStage"));
        // Success adds 50, 100, 1000 and a cure to the new-game 5, 8, 1000, 0, 0.
        assertArrayEquals(new int[] {55, 108, 2000, 1, 0}, store("crzayHDC"));
        key(SELECT);
        assertEquals(1, num("subScreen"));
        assertNull(get("surgeryPlan"));
    }

    @Test
    public void anyOtherOrderFailsAndThePenaltyStopsAtZero() throws Exception {
        continueWith(200, 500, 5000, 2, 3);
        door(3);
        int[] positions = procedureOrder("surgery");
        int first = positions[0];
        // Swapping the first two steps fails: 50, 100 and 1000 come off and a mistake is added.
        positions[0] = positions[1];
        positions[1] = first;
        arrange("surgery", positions);
        assertEquals(3, num("surgeryStage"));
        assertArrayEquals(new int[] {150, 400, 4000, 2, 4}, store("crzayHDC"));
        key(SELECT);

        continueWith(20, 50, 600, 2, 3);
        door(3);
        positions = procedureOrder("surgery");
        // An empty last slot also fails, and starting from 20, 50, 600 the penalty stops at 0, 0,
        // 0.
        positions[positions.length - 1] = 0;
        arrange("surgery", positions);
        assertEquals(3, num("surgeryStage"));
        assertArrayEquals(new int[] {0, 0, 0, 2, 4}, store("crzayHDC"));
        key(SELECT);
    }
}
