// Stand-in for Volley com.android.volley.TimeoutError (obfuscated qualador.a.b.y).
package qualador.a.b;

public class y extends z {

	public y(Throwable cause) {
		super(cause);
	}
}
