// Stand-in for Volley com.android.volley.toolbox.Volley (obfuscated qualador.a.b.a.p); hands on to Volley 1.0.19.
package qualador.a.b.a;

import android.content.Context;

import com.android.volley.toolbox.Volley;

import qualador.a.b.q;

public class p {

	public static q a(Context context) {
		return new q(Volley.newRequestQueue(context));
	}
}
