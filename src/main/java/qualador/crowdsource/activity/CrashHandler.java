package qualador.crowdsource.activity;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

/**
 * Logs every uncaught exception with the app's logger, then hands it on to the handler that was
 * installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;

	private Logger logger = Logger.getLogger(getClass());
	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * One shared instance, so the check in init compares against the same object each time.
	 */
	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		// A second init (a new Application in the same process) must not chain the handler to itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		// Puts the whole trace into one log entry.
		ex.printStackTrace(new PrintWriter(writer));
		logger.debug("uncaughtException in thread " + thread.getName() + ": " + writer);
		// Null when no handler was installed before. The exception is then only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
