/*
 * Gson-mapped record pairing an operation name with a String id and a separate Integer key. No
 * logic ties the id to the key.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description 操作
 *
 */

public class Operation implements Serializable {

	/**
	 * Unlike the Integer ids in the sibling classes, id here is a String. A numeric JSON value for
	 * it arrives as its text form.
	 */
	@Expose
	@SerializedName("id")
	private String id;
	@Expose
	@SerializedName("key")
	private Integer key;
	@Expose
	@SerializedName("operationName")
	private String operationName;

	public String getId() {
		return this.id;
	}

	public Integer getKey() {
		return this.key;
	}

	public String getOperationName() {
		return this.operationName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setKey(Integer key) {
		this.key = key;
	}

	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

}
