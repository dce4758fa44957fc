import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts CrazyHMIDlet once per JVM in MicroEmulator, headless, and plays it as a player does:
 * keys go through the host's event path, and each call waits until the host has handled them.
 * The pictures the host paints after a key are kept, so one-shot panels can be seen.
 */
public abstract class GameHost {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_RIGHT = -7;

    static MIDlet midlet;
    static HospitalCanvas canvas;
    /** The pixels of each paint since the last key, 176 wide, row by row. */
    static final List<int[]> frames = new ArrayList<int[]>();

    @BeforeClass
    public static synchronized void start() throws Exception {
        if (canvas != null) {
            return;
        }
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "CrazyHMIDlet"});
        long end = System.currentTimeMillis() + 30000;
        while (canvas == null && System.currentTimeMillis() < end) {
            midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet instanceof CrazyHMIDlet && Display.getDisplay(midlet).getCurrent() instanceof HospitalCanvas) {
                canvas = (HospitalCanvas) Display.getDisplay(midlet).getCurrent();
            }
            Thread.sleep(20);
        }
        while (num("screenState") != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the splash ends on the title menu", num("screenState") == 1);
        sync();
        Object display = DeviceFactory.getDevice().getDeviceDisplay();
        Field context = display.getClass().getDeclaredField("context");
        context.setAccessible(true);
        ((EmulatorContext) context.get(display)).getDisplayComponent().addDisplayRepaintListener(image -> {
            BufferedImage b = (BufferedImage) ((J2SEMutableImage) image).getImage();
            synchronized (frames) {
                frames.add(b.getRGB(0, 0, 176, 208, null, 0, 176));
            }
        });
    }

    /** Waits until the host's event thread has handled everything queued so far. */
    static void sync() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Display display = Display.getDisplay(midlet);
        display.callSerially(() -> display.callSerially(done::countDown));
        assertTrue("host event thread answers", done.await(10, TimeUnit.SECONDS));
    }

    static void key(int... codes) throws InterruptedException {
        for (int code : codes) {
            synchronized (frames) {
                frames.clear();
            }
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
            sync();
        }
    }

    /** Presses code until the int field reaches value, at most 20 times. */
    static void keyUntil(int code, String field, int value) throws Exception {
        for (int i = 0; i < 20 && num(field) != value; i++) {
            key(code);
        }
        if (num(field) != value) {
            fail(field + " never reached " + value + ", is " + num(field));
        }
    }

    /** True when a paint since the last key had this colour at x, y. */
    static boolean painted(int x, int y, int rgb) {
        synchronized (frames) {
            for (int[] frame : frames) {
                if ((frame[y * 176 + x] & 0xffffff) == rgb) {
                    return true;
                }
            }
        }
        return false;
    }

    static Object get(String name) throws Exception {
        Field f = HospitalCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(canvas);
    }

    static int num(String name) throws Exception {
        Object value = get(name);
        return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : (Integer) value;
    }

    static void set(String name, Object value) throws Exception {
        Field f = HospitalCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(canvas, value);
    }

    static Object call(String name) throws Exception {
        Method m = HospitalCanvas.class.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(canvas);
    }

    /** The store's records in id order, each a four-byte big-endian int. */
    static int[] store(String name) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(name, true);
        try {
            int[] values = new int[rs.getNextRecordID() - 1];
            for (int id = 1; id <= values.length; id++) {
                byte[] b = rs.getRecord(id);
                values[id - 1] = ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
            }
            return values;
        } finally {
            rs.closeRecordStore();
        }
    }

    static void writeStore(String name, int... values) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(name, true);
        for (int id = 1; id <= values.length; id++) {
            byte[] b = {(byte) (values[id - 1] >> 24), (byte) (values[id - 1] >> 16), (byte) (values[id - 1] >> 8), (byte) values[id - 1]};
            rs.setRecord(id, b, 0, 4);
        }
        rs.closeRecordStore();
    }

    /** From any screen: back to the title menu. */
    static void toTitle() throws Exception {
        if (num("screenState") == 2) {
            key(SOFT_RIGHT);
        }
    }

    /** From any screen: back to the title menu, then select item 1..6. */
    static void title(int item) throws Exception {
        toTitle();
        keyUntil(DOWN, "titleSelection", item);
        key(SELECT);
    }

    /** Saves these stats and continues the game with them, in the office. */
    static void continueWith(int... stats) throws Exception {
        toTitle();
        writeStore("crzayHDC", stats);
        title(2);
    }

    /** From inside any room: up to the door row, then through door 1..6. */
    static void door(int n) throws Exception {
        keyUntil(UP, "menuState", 1);
        moveTo("menuIndex", n);
        key(SELECT);
    }

    static void moveTo(String field, int value) throws Exception {
        while (num(field) < value) {
            key(RIGHT);
        }
        while (num(field) > value) {
            key(LEFT);
        }
    }

    /**
     * In the operating or emergency room (prefix "surgery" or "emergency"): ready, then slot i
     * gets step position positions[i] (0 leaves it empty), then the start button. Select on an
     * empty slot hands the focus back to the steps grid, where select fills that slot.
     */
    static void arrange(String prefix, int[] positions) throws Exception {
        key(SELECT);
        for (int slot = 1; slot <= positions.length; slot++) {
            if (positions[slot - 1] != 0) {
                keyUntil(DOWN, prefix + "Mode", 2);
                moveTo(prefix + "ChoiceCursor", slot);
                key(SELECT);
                moveTo(prefix + "StepCursor", positions[slot - 1]);
                key(SELECT);
            }
        }
        keyUntil(DOWN, prefix + "Mode", 3);
        key(SELECT);
    }

    /** The step positions that put the procedure rows 2, 3, 4 ... into the slots in order. */
    static int[] procedureOrder(String prefix) throws Exception {
        int[] steps = (int[]) get(prefix + "Steps");
        int[] positions = new int[steps.length];
        for (int p = 1; p <= steps.length; p++) {
            positions[steps[p - 1] - 2] = p;
        }
        return positions;
    }

    static int count(int[] values, int value) {
        int n = 0;
        for (int v : values) {
            n += v == value ? 1 : 0;
        }
        return n;
    }
}
