/*
 * Checks the state the splash screen leaves: the title menu shown, music off with its player
 * prefetched, and each store seeded with its starting records.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest extends GameHost {

    @Test
    public void splashSeedsTheStoresThenShowsTheTitleMenuAndStartsTheMusicThread() throws Exception {
        assertEquals(1, num("screenState"));
        assertArrayEquals(new int[] {0}, store("crzayHmusic"));
        assertArrayEquals(new int[] {51, 82, 1300, 14, 25}, store("crzayHDC"));
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, store("crzayHMZ"));
        assertArrayEquals(new int[] {2}, store("crzayHJZ"));
        assertArrayEquals(new int[] {3}, store("crzayHSS"));
        // The music thread made its player; with music off it is held short of playing.
        assertEquals(Player.PREFETCHED, ((Player) get("player")).getState());
    }
}
