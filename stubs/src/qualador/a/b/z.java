// Stand-in for Volley com.android.volley.VolleyError (obfuscated qualador.a.b.z); wraps the error Volley 1.0.19 reports.
package qualador.a.b;

import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class z extends VolleyError {

	public z(Throwable cause) {
		super(cause);
	}

	/** Wraps Volley's error in the matching class under this package, so callers can tell them apart with instanceof. */
	public static z a(VolleyError error) {
		if (error instanceof TimeoutError) {
			return new y(error);
		} else if (error instanceof ServerError) {
			return new x(error);
		} else if (error instanceof NetworkError) {
			return new k(error);
		}
		return new z(error);
	}
}
