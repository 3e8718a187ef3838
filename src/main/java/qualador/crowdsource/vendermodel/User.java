/*
 * A minimal user record (id, mobile and creation time) nested in RecycleTrade. It has no Gson
 * annotations, so keys are matched by field name, and createDt is kept as raw text rather than
 * parsed into a Date.
 */
package qualador.crowdsource.vendermodel;

import java.io.Serializable;

public class User implements Serializable {
    private String createDt;
    private Integer id;
    private String mobile;

    public String getCreateDt() {
        return createDt;
    }

    public Integer getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    
    public User() {

    }
}
