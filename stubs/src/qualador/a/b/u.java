// Stand-in for Volley com.android.volley.Response.Listener (obfuscated qualador.a.b.u).
package qualador.a.b;

public interface u<T> {

	void a(T response);
}
