package qualador.crowdsource.ui;

/**
 * Callback interface through which a single integer value change is reported.
 */
public interface ValueListener {
	public void onValueChanged(int value);
}
