/*
 * Checks the lounge's treat and chat choices against the saved stats: a treat costs 100 money for
 * 5 reputation, and money is held at zero.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoungeTest extends GameHost {

    @Test
    public void treatingCostsMoneyForReputationAndEveryThirdChatAddsOne() throws Exception {
        title(1);
        door(5);
        assertEquals(1, num("loungeMode"));
        key(SELECT);
        assertTrue("a treat line", painted(170, 100, 0xffdf20));
        assertArrayEquals(new int[] {10, 8, 900, 0, 0}, store("crzayHDC"));

        // Right moves to chatting; two chats change nothing and the third adds one reputation.
        key(RIGHT, SELECT, SELECT);
        assertEquals(10, store("crzayHDC")[0]);
        key(SELECT);
        assertEquals(11, store("crzayHDC")[0]);
    }

    @Test
    public void treatingHoldsMoneyAtZeroAndGivesNothingWithoutMoney() throws Exception {
        continueWith(20, 8, 50, 0, 0);
        door(5);
        keyUntil(LEFT, "loungeMode", 1);
        key(SELECT);
        // With 50 money the treat still gives 5 reputation and money stops at 0 instead of -50;
        // with no money left it gives nothing.
        assertArrayEquals(new int[] {25, 8, 0, 0, 0}, store("crzayHDC"));
        key(SELECT);
        assertArrayEquals(new int[] {25, 8, 0, 0, 0}, store("crzayHDC"));
    }
}
