/*
 * Carries one message record tied to a vender id, parent id and vender type, with its type,
 * status, and creation and read timestamps kept as strings, as a Gson-mapped, serializable bean.
 * Every setter stores its argument unchanged, with no trimming or checks.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java serialization derives one from the class structure, and
 * changing fields or methods makes older streams fail with InvalidClassException. With no equals
 * or hashCode, instances compare by identity.
 */
public class VenderMessageInfo implements Serializable {

    @Expose
    @SerializedName ( "createDt" )
    private String createDt;

    @Expose
    @SerializedName ( "id" )
    private Integer id;

    @Expose
    @SerializedName ( "message" )
    private String message;

    @Expose
    @SerializedName ( "messageType" )
    private Integer messageType;

    /**
     * readDt is a plain string that nothing here links to status; setting one leaves the other
     * untouched.
     */
    @Expose
    @SerializedName ( "readDt" )
    private String readDt;

    @Expose
    @SerializedName ( "status" )
    private Integer status;

    @Expose
    @SerializedName ( "venderId" )
    private Integer venderId;

    @Expose
    @SerializedName ( "venderParentId" )
    private Integer venderParentId;

    @Expose
    @SerializedName ( "venderType" )
    private Integer venderType;

    public String getCreateDt() {
        return createDt;
    }

    public Integer getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public String getReadDt() {
        return readDt;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getVenderId() {
        return venderId;
    }

    public Integer getVenderParentId() {
        return venderParentId;
    }

    public Integer getVenderType() {
        return venderType;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Stored untrimmed, unlike the string setters in Vender, VenderDetail and VenderInvoice.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public void setReadDt(String readDt) {
        this.readDt = readDt;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public void setVenderParentId(Integer venderParentId) {
        this.venderParentId = venderParentId;
    }

    public void setVenderType(Integer venderType) {
        this.venderType = venderType;
    }
}
