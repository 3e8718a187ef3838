/*
 * Holds one vendor qualification record that Gson maps under keys equal to the field names and
 * that Java serialization can store. It keeps both a typed list of option values and a separate
 * string form of them. Nothing here links the two, so setting one leaves the other unchanged. The
 * image, number and option-value string are trimmed by their setters, while the dates and the list
 * are stored as given.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VenderQualification implements Serializable {
	
	/**
	 * Kept constant, so stored instances can still be read after compatible field changes, with
	 * new fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	
	@Expose
    @SerializedName("certificationImg")
    private String certificationImg;

    @Expose
    @SerializedName("certificationNo")
    private String certificationNo;

    // 证件类型
    @Expose
    @SerializedName("certificationType")
    private Integer certificationType;

    // 资质的合同结束时间
    @Expose
    @SerializedName("contractEndDt")
    private String contractEndDt;

    // 资质的合同开始时间
    @Expose
    @SerializedName("contractStartDt")
    private String contractStartDt;

    @Expose
    @SerializedName("optionValues")
    private List<VenderQualificationOptionValue> optionValues;

    @Expose
    @SerializedName("qualificationOptionValues")
    private String qualificationOptionValues;

    // 资质类型
    @Expose
    @SerializedName("qualificationType")
    private Integer qualificationType;

    @Expose
    @SerializedName("venderId")
    private Integer venderId;

    public String getCertificationImg() {
        return certificationImg;
    }

    public String getCertificationNo() {
        return certificationNo;
    }

    public Integer getCertificationType() {
        return certificationType;
    }

    public String getContractEndDt() {
        return contractEndDt;
    }

    public String getContractStartDt() {
        return contractStartDt;
    }

    /**
     * Returns the held list itself, so changes made through it alter this object.
     */
    public List<VenderQualificationOptionValue> getOptionValues() {
        return optionValues;
    }

    public String getQualificationOptionValues() {
        return qualificationOptionValues;
    }

    public Integer getQualificationType() {
        return qualificationType;
    }

    public Integer getVenderId() {
        return venderId;
    }

    public void setCertificationImg(String certificationImg) {
        this.certificationImg = certificationImg == null ? null : certificationImg.trim();
    }

    public void setCertificationNo(String certificationNo) {
        this.certificationNo = certificationNo == null ? null : certificationNo.trim();
    }

    public void setCertificationType(Integer certificationType) {
        this.certificationType = certificationType;
    }

    /**
     * Contract dates are stored as raw text, without trimming or parsing.
     */
    public void setContractEndDt(String contractEndDt) {
        this.contractEndDt = contractEndDt;
    }

    public void setContractStartDt(String contractStartDt) {
        this.contractStartDt = contractStartDt;
    }

    /**
     * Keeps the caller's list reference, not a copy. Java serialization of this object also needs
     * that list and its elements to be serializable.
     */
    public void setOptionValues(List<VenderQualificationOptionValue> optionValues) {
        this.optionValues = optionValues;
    }

    public void setQualificationOptionValues(String qualificationOptionValues) {
        this.qualificationOptionValues = qualificationOptionValues == null ? null : qualificationOptionValues.trim();
    }

    public void setQualificationType(Integer qualificationType) {
        this.qualificationType = qualificationType;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }
}
