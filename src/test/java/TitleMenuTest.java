/*
 * Checks the title menu: new game and continue open the office with fresh or saved stats, the six
 * items wrap at both ends, and help and about draw their panels only in the paint right after
 * selection.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleMenuTest extends GameHost {

    @Test
    public void newGameSavesTheStartingStatsAndContinueReadsTheSavedOnes() throws Exception {
        title(1);
        assertEquals(2, num("screenState"));
        assertEquals(1, num("subScreen"));
        // A new game saves reputation 5, experience 8, money 1000 and no cures or mistakes;
        // continue reads the five values back in that order.
        assertArrayEquals(new int[] {5, 8, 1000, 0, 0}, store("crzayHDC"));

        continueWith(40, 150, 2000, 3, 4);
        assertEquals(1, num("subScreen"));
        assertEquals(40, num("reputation"));
        assertEquals(150, num("experience"));
        assertEquals(2000, num("money"));
        assertEquals(3, num("cureCount"));
        assertEquals(4, num("mistakeCount"));
    }

    @Test
    public void upAndDownWrapOverTheSixItems() throws Exception {
        toTitle();
        keyUntil(DOWN, "titleSelection", 1);
        key(UP);
        assertEquals(6, num("titleSelection"));
        key(DOWN);
        assertEquals(1, num("titleSelection"));
    }

    @Test
    public void helpAndAboutShowTheirPanelsForOnePaint() throws Exception {
        title(4);
        // The help panel's colour covers y 15 but not y 201, which the about panel does reach; the
        // next key repaints without the panel.
        assertTrue("help panel", painted(80, 15, 0xfefa82));
        assertFalse("help panel ends at y 199", painted(80, 201, 0xfefa82));
        key(DOWN);
        assertFalse("closed by the next key", painted(80, 15, 0xfefa82));
        title(5);
        assertTrue("about panel", painted(80, 201, 0xfefa82));
        assertEquals(1, num("screenState"));
    }
}
