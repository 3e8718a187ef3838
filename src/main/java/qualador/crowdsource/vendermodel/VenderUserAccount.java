/*
 * A vendor's payout account as Gson reads it: a bank id, the account number and the holder's name,
 * each under a same-named JSON key.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description 商户收款账户
 *
 */

public class VenderUserAccount implements Serializable {

	/**
	 * Only an id; nothing here links it to a Bank object, so callers look the bank up themselves.
	 */
	@Expose
	@SerializedName("bankId")
	private Integer bankId;
	/**
	 * Kept as a String, so long account numbers and leading zeros survive unchanged.
	 */
	@Expose
	@SerializedName("bankAccount")
	private String bankAccount;
	@Expose
	@SerializedName("bankAccountHolder")
	private String bankAccountHolder;

	public Integer getBankId() {
		return this.bankId;
	}

	public String getBankAccount() {
		return this.bankAccount;
	}

	public String getBankAccountHolder() {
		return this.bankAccountHolder;
	}

	public void setBankId(Integer bankId) {
		this.bankId = bankId;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public void setBankAccountHolder(String bankAccountHolder) {
		this.bankAccountHolder = bankAccountHolder;
	}

}
