import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameHost {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        keyUntil(DOWN, "titleSelection", 6);
        // No wait for the host here: its event thread ends with the game.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(SELECT);
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(50);
        }
        // The host's launcher takes over once the game has asked to be destroyed.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
