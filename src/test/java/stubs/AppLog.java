package stubs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import timber.log.Timber;

/** The app's log (Timber) while a test runs: a sign that the app has handled a request, read before checking what it shows. */
public final class AppLog extends Timber.Tree {
    private final List<String> lines = new CopyOnWriteArrayList<>();

    /** Starts keeping what the app logs, until FirstRun.close. */
    public static AppLog keep() {
        AppLog log = new AppLog();
        Timber.plant(log);
        return log;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        lines.add(message);
    }

    /** Whether the app has logged a line that holds the text (a logged error holds its stack trace). */
    public boolean has(String text) {
        return count(text) > 0;
    }

    /** How many lines that hold the text the app has logged. */
    public long count(String text) {
        return lines.stream().filter(line -> line.contains(text)).count();
    }
}
