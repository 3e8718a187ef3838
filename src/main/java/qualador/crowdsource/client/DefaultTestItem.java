package qualador.crowdsource.client;

/**
 * Despite its name, this subclasses DeviceInfo, so it inherits the type and extra fields from
 * there.
 */
public class DefaultTestItem extends DeviceInfo {

	protected int format = 0;
	protected int extra1 = 0;
	protected int extra2 = 0;
	protected int extra3 = 0;

	/**
	 * Fixes the item type at 3 with no extra data.
	 */
	public DefaultTestItem() {
		type = 3;
		extra = 0;
	}

	/**
	 * A reply echoes the request's sequence as its serial no.
	 */
	public void setSerialNo(int serialNo) {
		sequence = serialNo;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public void setExtra1(int extra1) {
		this.extra1 = extra1;
	}

	public void setExtra2(int extra2) {
		this.extra2 = extra2;
	}

	public void setExtra3(int extra3) {
		this.extra3 = extra3;
	}

	/**
	 * The frame's text is the name, which reply handlers read through getName().
	 */
	public void setContent(String content) {
		setName(content);
	}

	public String getPayload() {
		return getName();
	}
}
