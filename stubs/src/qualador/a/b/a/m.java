// Stand-in for Volley com.android.volley.toolbox.JsonObjectRequest (obfuscated qualador.a.b.a.m); hands on to Volley 1.0.19.
package qualador.a.b.a;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;

import qualador.a.b.e;
import qualador.a.b.t;
import qualador.a.b.u;
import qualador.a.b.z;

public class m extends JsonObjectRequest {

	public m(int method, String url, JSONObject jsonRequest, final u<JSONObject> listener, final t errorListener) {
		super(method, url, jsonRequest, response -> listener.a(response), error -> errorListener.a(z.a(error)));
	}

	/** The request headers; subclasses override this to add their own. */
	public Map<String, String> h() {
		return Collections.emptyMap();
	}

	@Override
	public Map<String, String> getHeaders() {
		return h();
	}

	public void a(e retryPolicy) {
		setRetryPolicy(retryPolicy);
	}
}
