// Stand-in for Volley com.android.volley.DefaultRetryPolicy (obfuscated qualador.a.b.e); hands on to Volley 1.0.19.
package qualador.a.b;

import com.android.volley.DefaultRetryPolicy;

public class e extends DefaultRetryPolicy {

	public e(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
	}
}
