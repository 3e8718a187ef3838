// Stand-in for Volley com.android.volley.ServerError (obfuscated qualador.a.b.x).
package qualador.a.b;

public class x extends z {

	public x(Throwable cause) {
		super(cause);
	}
}
