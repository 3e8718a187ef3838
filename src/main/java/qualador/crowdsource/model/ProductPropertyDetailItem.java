/*
 * Plain bean of seven fields with getters and setters, held in arrays by ProductProperty and
 * printed through toString. With no Gson annotations, Gson would match JSON keys to these field
 * names exactly, including the lowercase names ispreferred, propertyname and valueimg.
 */
package qualador.crowdsource.model;

import java.io.Serializable;

/**
 * 用户选择的属性手机详细数据
 *
 * 例如某台手机内存的大小为128G或64G
 */
public class ProductPropertyDetailItem implements Serializable {
    private static final long serialVersionUID = 4063133172425145046L;
    private boolean active;
    private int id;
    private boolean ispreferred;
    private int order;
    private int propertyname;
    private String value;
    private String valueimg;

    public boolean getActive(){
        return active;
    }
    public int getId(){
        return id;
    }
    public boolean getIspreferred(){
        return ispreferred;
    }
    public int getOrder(){
        return order;
    }
    public int getPropertyname(){
        return propertyname;
    }
    public String getValue(){
        return value;
    }
    public String getValueimg(){
        return valueimg;
    }

    public void setActive( boolean newActive){
        active = newActive;
    }
    public void setId( int newId){
        id = newId;
    }
    public void setIspreferred( boolean newIspreferred){
        ispreferred = newIspreferred;
    }
    public void setOrder( int newOrder){
        order = newOrder;
    }

    public void setPropertyname( int newPropertyname){
        propertyname = newPropertyname;
    }
    public void setValue( String newValue){
        value = newValue;
    }
    public void setValueimg(String newValueimg) {
        valueimg = newValueimg;
    }

    /**
     * Joins all seven fields by string concatenation in a fixed order; a null value or valueimg
     * prints as "null".
     */
    @Override
    public String toString(){
        String s;
        s = "id = " + id;
        s = s + ", value = " + value;
        s = s + ", ispreferred = " + ispreferred;
        s = s + ", valueimg = " + valueimg;
        s = s + ", propertyname = " + propertyname;
        s = s + ", active = " + active;
        s = s + ", order = " + order;
        return s;
    }

}
