// Stand-in for log4j 1.2 org.apache.log4j.Logger (obfuscated org.apache.b.l); hands on to log4j 1.2.17.
package org.apache.b;

import org.apache.log4j.Logger;

public class l {

	private final Logger logger;

	private l(Logger logger) {
		this.logger = logger;
	}

	public static l a(Class<?> clazz) {
		return new l(Logger.getLogger(clazz));
	}

	public void a(Object message) {
		logger.debug(message);
	}

	public void info(Object message) {
		logger.info(message);
	}

	public void debug(Object message) {
		logger.debug(message);
	}
}
