package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;

/** Runs stubs/start.py once for the whole test JVM, over a fresh music folder. */
public final class StandIns {
    private static File music;

    private StandIns() {
    }

    /** Starts the stand-ins if they aren't running yet, and returns the folder they serve. */
    public static synchronized File start() throws Exception {
        // Robolectric has no Android key store: its stand-in, for this sandbox's classes.
        keystore.AndroidKeyStoreProvider.register();
        // Robolectric's sandbox loads this class again: the running stand-ins are found through a
        // system property, which every class loader of the JVM shares.
        if (music == null && System.getProperty("stubs.music") != null) {
            music = new File(System.getProperty("stubs.music"));
        }
        if (music == null) {
            File folder = Files.createTempDirectory("music").toFile();
            Process process = new ProcessBuilder("python3", "stubs/start.py", "--music", folder.getPath())
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line = out.readLine(); !"stand-ins ready".equals(line); line = out.readLine()) {
                if (line == null) {
                    throw new IllegalStateException("stubs/start.py ended before it was ready");
                }
                System.out.println(line);
            }
            PrintStream log = new PrintStream(new FileOutputStream(folder.getPath() + ".log"), true);
            new Thread(() -> out.lines().forEach(each -> {
                System.out.println(each);
                log.println(each);
            })).start();
            music = folder;
            System.setProperty("stubs.music", folder.getPath());
        }
        return music;
    }

    /** Whether the stand-ins have printed that line within five seconds. */
    public static boolean said(String line) throws Exception {
        File log = new File(start().getPath() + ".log");
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (Files.readAllLines(log.toPath()).contains(line)) {
                return true;
            }
        }
        return false;
    }
}
