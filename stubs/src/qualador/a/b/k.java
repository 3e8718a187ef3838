// Stand-in for Volley com.android.volley.NetworkError (obfuscated qualador.a.b.k).
package qualador.a.b;

public class k extends z {

	public k(Throwable cause) {
		super(cause);
	}
}
