// Stand-in for commons-lang3 org.apache.commons.lang3.builder.ToStringBuilder (obfuscated org.apache.a.a.a.d);
// hands on to commons-lang3.
package org.apache.a.a.a;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class d {

	public static String c(Object object) {
		return ToStringBuilder.reflectionToString(object);
	}
}
