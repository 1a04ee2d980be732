package app.executor;

import java.util.concurrent.Executor;

/**
 * Runs the trackers' background work.
 */
public interface BackgroundExecutor extends Executor {
}
