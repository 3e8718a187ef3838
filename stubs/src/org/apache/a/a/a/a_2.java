// Stand-in for commons-lang3 org.apache.commons.lang3.builder.EqualsBuilder (obfuscated org.apache.a.a.a.a_2);
// hands on to commons-lang3.
package org.apache.a.a.a;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class a_2 extends EqualsBuilder {

	public a_2 a(Object lhs, Object rhs) {
		append(lhs, rhs);
		return this;
	}

	public boolean a() {
		return isEquals();
	}
}
