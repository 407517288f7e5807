package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

/**
 * A stored image of an outlet or a visit; imageString holds the encoded image or its URI.
 */
public class Image implements Serializable {
    private int outletId = 0;
    private String imageName = "";
    private String imageString = "";

    public void setOutletId(int outletId) {
        this.outletId = outletId;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }
}
