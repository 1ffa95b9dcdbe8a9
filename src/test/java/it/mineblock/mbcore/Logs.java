package it.mineblock.mbcore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Records what a logger logs, each line as "LEVEL message".
 */
public class Logs extends Handler {

    public interface Action {
        void run() throws Exception;
    }

    public final List<String> lines = new CopyOnWriteArrayList<>();

    /**
     * @return the lines that the logger logs while the action runs
     */
    public static List<String> of(Logger logger, Action action) throws Exception {
        Logs logs = new Logs();
        logger.addHandler(logs);
        try {
            action.run();
        } finally {
            logger.removeHandler(logs);
        }
        return logs.lines;
    }

    /**
     * Waits up to ten seconds for a line that holds the text.
     */
    public void await(String text) throws InterruptedException {
        for (int i = 0; i < 1000 && lines.stream().noneMatch(line -> line.contains(text)); i++)
            Thread.sleep(10);
    }

    @Override
    public void publish(LogRecord record) {
        lines.add(record.getLevel() + " " + new SimpleFormatter().formatMessage(record));
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
