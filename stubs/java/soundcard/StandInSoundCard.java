package soundcard;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * STAND-IN for a sound card, for machines that have none (no mixer in Java Sound). It is not part
 * of the game. Registered as a Java Sound mixer provider; its one mixer hands out source data
 * lines that take the audio written to them and discard it at the pace of its format, as a real
 * line plays it out. MicroEmulator's MIDI player (through the Java synthesizer) can then open,
 * start and stop. On the class path of the tests and of the README's start command only.
 */
public class StandInSoundCard extends MixerProvider {

    private static final Mixer.Info INFO = new Mixer.Info("Stand-in sound card", "stubs",
            "Discards audio at the pace of its format", "1") { };

    private static final Mixer MIXER = new StandInMixer();

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { INFO };
    }

    public Mixer getMixer(Mixer.Info info) {
        if (info != INFO) {
            throw new IllegalArgumentException("Not this provider's mixer: " + info);
        }
        return MIXER;
    }

    /** Base of the mixer and its lines: no controls, no listeners. */
    abstract static class StandInLine implements Line {
        protected volatile boolean open;

        public void open() { open = true; }
        public void close() { open = false; }
        public boolean isOpen() { return open; }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type type) { return false; }
        public Control getControl(Control.Type type) {
            throw new IllegalArgumentException("No controls: " + type);
        }
        public void addLineListener(LineListener listener) { }
        public void removeLineListener(LineListener listener) { }
    }

    /** The one mixer: any number of source data lines, no target lines. */
    static class StandInMixer extends StandInLine implements Mixer {
        private static final Line.Info SOURCE = new Line.Info(SourceDataLine.class);

        public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
        public Mixer.Info getMixerInfo() { return INFO; }
        public Line.Info[] getSourceLineInfo() { return new Line.Info[] { SOURCE }; }
        public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
        public Line.Info[] getSourceLineInfo(Line.Info info) {
            return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
        }
        public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
        public boolean isLineSupported(Line.Info info) { return SOURCE.matches(info); }
        public Line getLine(Line.Info info) {
            if (!isLineSupported(info)) {
                throw new IllegalArgumentException("Only source data lines: " + info);
            }
            AudioFormat format = info instanceof DataLine.Info
                    && ((DataLine.Info) info).getFormats().length > 0
                    ? ((DataLine.Info) info).getFormats()[0] : null;
            return new StandInSourceDataLine(format);
        }
        public int getMaxLines(Line.Info info) {
            return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
        }
        public Line[] getSourceLines() { return new Line[0]; }
        public Line[] getTargetLines() { return new Line[0]; }
        public void synchronize(Line[] lines, boolean maintainSync) {
            throw new IllegalArgumentException("No synchronization");
        }
        public void unsynchronize(Line[] lines) { }
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
            return false;
        }
    }

    /** A line that plays nothing: write blocks for as long as the frames written would sound. */
    static class StandInSourceDataLine extends StandInLine implements SourceDataLine {
        private AudioFormat format;
        private int bufferSize;
        private volatile boolean running;
        private volatile long frames;

        StandInSourceDataLine(AudioFormat format) {
            this.format = format;
        }

        public Line.Info getLineInfo() { return new DataLine.Info(SourceDataLine.class, format); }
        public void open() { open(format); }
        public void open(AudioFormat format) {
            open(format, format == null ? 0 : format.getFrameSize() * (int) format.getFrameRate() / 2);
        }
        public void open(AudioFormat format, int bufferSize) {
            if (format == null || format.getFrameSize() <= 0 || format.getFrameRate() <= 0) {
                throw new IllegalArgumentException("Needs a PCM format: " + format);
            }
            this.format = format;
            this.bufferSize = bufferSize;
            this.open = true;
        }
        public void close() {
            running = false;
            open = false;
        }

        public int write(byte[] b, int off, int len) {
            if (!open) {
                return 0;
            }
            int count = len / format.getFrameSize();
            long nanos = (long) (count * 1000000000.0 / format.getFrameRate());
            try {
                Thread.sleep(nanos / 1000000, (int) (nanos % 1000000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return 0;
            }
            frames += count;
            return count * format.getFrameSize();
        }

        public void drain() { }
        public void flush() { }
        public void start() { running = true; }
        public void stop() { running = false; }
        public boolean isRunning() { return running; }
        public boolean isActive() { return running; }
        public AudioFormat getFormat() { return format; }
        public int getBufferSize() { return bufferSize; }
        public int available() { return bufferSize; }
        public int getFramePosition() { return (int) frames; }
        public long getLongFramePosition() { return frames; }
        public long getMicrosecondPosition() {
            return (long) (frames * 1000000.0 / format.getFrameRate());
        }
        public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
    }
}
