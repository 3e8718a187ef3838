// Stand-in for android-logging-log4j de.mindpipe.android.logging.log4j.LogConfigurator (obfuscated a.a.a.a.a.b_2);
// hands on to android-logging-log4j 1.0.3.
package a.a.a.a.a;

import de.mindpipe.android.logging.log4j.LogConfigurator;
import org.apache.b.j;

public class b_2 extends LogConfigurator {

	public void a(String fileName) {
		setFileName(fileName);
	}

	public void a(j rootLevel) {
		setRootLevel(rootLevel.a());
	}

	public void a(String loggerName, j level) {
		setLevel(loggerName, level.a());
	}

	public void a(boolean immediateFlush) {
		setImmediateFlush(immediateFlush);
	}

	public void b(boolean useFileAppender) {
		setUseFileAppender(useFileAppender);
	}

	public void c(boolean useLogCatAppender) {
		setUseLogCatAppender(useLogCatAppender);
	}

	public void a(int maxBackupSize) {
		setMaxBackupSize(maxBackupSize);
	}

	public void a(long maxFileSize) {
		setMaxFileSize(maxFileSize);
	}

	public void a() {
		configure();
	}
}
