package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a verification code record. The dates stay strings and are not parsed here.
 */
public class Captcha implements Serializable {

	@SerializedName("code")
	@Expose
	private String code;
	@SerializedName("createDt")
	@Expose
	private String createDt;
	/**
	 * Boxed, so it is null when the JSON has no value. Unboxing it without a check would throw.
	 */
	@SerializedName("dailyLimit")
	@Expose
	private Integer dailyLimit;
	@SerializedName("expireDt")
	@Expose
	private String expireDt;
	/**
	 * Starts at 0 for new objects. Gson can replace it with null when the JSON holds an explicit
	 * null.
	 */
	@SerializedName("sendedCount")
	@Expose
	private Integer sendedCount = 0;

	/**
	 * 
	 * @return The code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * 
	 * @return The createDt
	 */
	public String getCreateDt() {
		return createDt;
	}

	/**
	 * 
	 * @return The dailyLimit
	 */
	public Integer getDailyLimit() {
		return dailyLimit;
	}

	/**
	 * 
	 * @return The expireDt
	 */
	public String getExpireDt() {
		return expireDt;
	}

	/**
	 * 
	 * @return The sendedCount
	 */
	public Integer getSendedCount() {
		return sendedCount;
	}

	/**
	 * 
	 * @param code
	 *            The code
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * 
	 * @param createDt
	 *            The createDt
	 */
	public void setCreateDt(String createDt) {
		this.createDt = createDt;
	}

	/**
	 * 
	 * @param dailyLimit
	 *            The dailyLimit
	 */
	public void setDailyLimit(Integer dailyLimit) {
		this.dailyLimit = dailyLimit;
	}

	/**
	 * 
	 * @param expireDt
	 *            The expireDt
	 */
	public void setExpireDt(String expireDt) {
		this.expireDt = expireDt;
	}

	/**
	 * 
	 * @param sendedCount
	 *            The sendedCount
	 */
	public void setSendedCount(Integer sendedCount) {
		this.sendedCount = sendedCount;
	}

}
