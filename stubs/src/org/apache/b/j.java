// Stand-in for log4j 1.2 org.apache.log4j.Level (obfuscated org.apache.b.j); hands on to log4j 1.2.17.
package org.apache.b;

import org.apache.log4j.Level;

public class j {

	public static final j c = new j(Level.ERROR);
	public static final j h = new j(Level.ALL);

	final Level level;

	private j(Level level) {
		this.level = level;
	}

	public Level a() {
		return level;
	}
}
