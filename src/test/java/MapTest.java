/*
 * Walks the door row shown above each room. Left and right move the door index within 1..6, and
 * select enters room 1..5 or, for door 6, returns to the title menu. Every pair of rooms is tried.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class MapTest extends GameHost {

    @Test
    public void doorsMoveWithLeftAndRightAndLeadToRoomsOrTheTitleMenu() throws Exception {
        title(1);
        key(UP);
        assertEquals(1, num("menuState"));
        // Six presses end on door 6 and set the last-item flag, which left clears.
        key(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
        assertEquals(6, num("menuIndex"));
        assertEquals(1, num("atLastMenuItem"));
        key(LEFT);
        assertEquals(5, num("menuIndex"));
        assertEquals(0, num("atLastMenuItem"));
        key(SELECT);
        // Door 5 opens the lounge, and menuState 2 means the room itself has focus again.
        assertEquals(5, num("subScreen"));
        assertEquals(2, num("menuState"));

        door(6);
        assertEquals(1, num("screenState"));
        title(2);
        door(2);
        // Soft right leaves the room for the title menu.
        key(SOFT_RIGHT);
        assertEquals(1, num("screenState"));
    }

    @Test
    public void everyDoorLeadsToItsRoomFromEveryRoom() throws Exception {
        title(1);
        for (int from = 1; from <= 5; from++) {
            for (int to = 1; to <= 6; to++) {
                title(2);
                set("casesSinceEmergency", 0);
                // The counter is zeroed first, so no entry into the clinic is turned into an
                // emergency.
                door(from);
                // A room entered from another one starts as a first visit would.
                set("currentCase", null);
                set("loungeMode", 0);
                door(to);
                if (to == 6) {
                    assertEquals(1, num("screenState"));
                    continue;
                }
                // Each room's door number is also its subScreen value.
                assertEquals(from + " to " + to, to, num("subScreen"));
                if (to == 2) {
                    assertNotNull(from + " to the clinic brings a patient", get("currentCase"));
                }
                // Entering the lounge from another room starts it in treating mode.
                if (to == 5 && from != 5) {
                    assertEquals(from + " to the lounge marks treating", 1, num("loungeMode"));
                }
            }
        }
    }
}
