import java.util.Hashtable;

/**
 * Container of information about current gamestate
 */
public final class GameState {

    /**
     * Current level
     */
    public int level;

    /**
     * Current number of Characters lives(only relevant for character)
     */
    public int lives;

    /**
     * Current time left on timer
     */
    public int timer;

    /**
     * Hashtable of all current attributes
     */
    public Hashtable attributes;

    /**
     * Current speed value
     */
    public int speed;

    /**
     * Current pause state
     */
    public boolean paused;

    /**
     * Construct object to transport information of a complete state of the game to be saved and loaded from
     *
     * @param level current level
     * @param lives current number of lives character has
     * @param timer current time left on timer
     * @param attributes current attributes
     * @param speed current gamespeed
     * @param paused pause state
     */
    public GameState(int level, int lives, int timer, Hashtable attributes, int speed, boolean paused) {
        // Values are stored unchecked; no range limits apply to level, lives, timer or speed.
        this.level = level;
        this.lives = lives;
        this.timer = timer;
        // The Hashtable is kept by reference, not copied, so the caller's later changes show in
        // this state; null is accepted.
        this.attributes = attributes;
        this.speed = speed;
        this.paused = paused;
    }

}
