// Stand-in for Volley com.android.volley.Response.ErrorListener (obfuscated qualador.a.b.t).
package qualador.a.b;

public interface t {

	void a(z error);
}
