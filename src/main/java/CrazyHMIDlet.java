import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Crazy H MIDlet
 */
public class CrazyHMIDlet extends MIDlet {

    /**
     * Display surface to draw screens
     */
    private Display display;

    /**
     * Main MIDlet screen
     */
    private HospitalCanvas mainScreen = new HospitalCanvas(this);

    /**
     * sets display
     */
    public CrazyHMIDlet() {
        // Field initializers run first, so the canvas exists before the Display is fetched.
        display = Display.getDisplay(this);
    }


    /**
     * Overrides MIDlet.startApp().
     */
    public final void startApp() {
        // startApp also runs on each resume, re-showing the same canvas.
        display.setCurrent(mainScreen);
    }


    /**
     * Overrides MIDlet.pauseApp().
     */
    public final void pauseApp() {}


    /**
     * Overrides MIDlet.destroyApp().
     *
     * @param unconditional whether or not to destroy
     */
    public final void destroyApp(boolean unconditional) {}

}
