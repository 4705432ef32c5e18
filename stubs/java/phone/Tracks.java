// Stands in for the music on the phone: writes the short audio files (silent WAV) and album art
// that the phone's stand-ins serve.
package phone;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public final class Tracks {
    private Tracks() {
    }

    /** A silent 8 kHz mono 16-bit WAV file of the given length, with its folders. */
    public static File wav(File file, double seconds) throws IOException {
        file.getParentFile().mkdirs();
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        int frames = (int) (8000 * seconds);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[frames * 2]), format, frames),
                AudioFileFormat.Type.WAVE, file);
        return file;
    }

    /** A small red JPEG image. */
    public static File jpeg(File file) throws IOException {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, 0xCC2020);
            }
        }
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
