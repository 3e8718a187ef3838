// Stand-in for commons-lang3 org.apache.commons.lang3.builder.HashCodeBuilder (obfuscated org.apache.a.a.a.b_2);
// hands on to commons-lang3.
package org.apache.a.a.a;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class b_2 extends HashCodeBuilder {

	public b_2 a(Object value) {
		append(value);
		return this;
	}

	public b_2 a(int value) {
		append(value);
		return this;
	}

	public int a() {
		return toHashCode();
	}
}
