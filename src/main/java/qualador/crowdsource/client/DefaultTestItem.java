package qualador.crowdsource.client;

/**
 * Despite its name, this subclasses DeviceInfo, so it inherits the type and extra fields from
 * there.
 */
public class DefaultTestItem extends DeviceInfo {

	/**
	 * Fixes the item type at 3 with no extra data.
	 */
	public DefaultTestItem() {
		type = 3;
		extra = 0;
	}
}
