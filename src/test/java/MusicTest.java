/*
 * Toggles music from the title menu twice, checking the saved flag and waiting for the player that
 * the music thread drives to reach the matching state.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

/** Runs on the stand-in sound card from stubs/. */
public class MusicTest extends GameHost {

    static int playerStateWhen(int wanted) throws Exception {
        // Polls up to 100 times at 50 ms, about five seconds, because the state changes on the
        // music thread.
        for (int i = 0; i < 100 && ((Player) get("player")).getState() != wanted; i++) {
            Thread.sleep(50);
        }
        return ((Player) get("player")).getState();
    }

    @Test
    public void toggleIsSavedAndTheMusicThreadStartsAndStopsThePlayer() throws Exception {
        title(3);
        assertArrayEquals(new int[] {1}, store("crzayHmusic"));
        assertEquals(Player.STARTED, playerStateWhen(Player.STARTED));

        title(3);
        assertArrayEquals(new int[] {0}, store("crzayHmusic"));
        assertEquals(Player.PREFETCHED, playerStateWhen(Player.PREFETCHED));
    }
}
