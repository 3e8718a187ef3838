// Stand-in for Volley com.android.volley.RequestQueue (obfuscated qualador.a.b.q); hands on to Volley 1.0.19.
package qualador.a.b;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class q {

	private final RequestQueue queue;

	public q(RequestQueue queue) {
		this.queue = queue;
	}

	public <T> Request<T> a(Request<T> request) {
		return queue.add(request);
	}
}
