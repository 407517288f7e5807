/*
 * Pairs a brand id with its name; both start at 0 and the empty string until set.
 */
package pk.talbelix.sdms.smartsales.bean;

/**
 * A product brand.
 */
public class Brand {
    private int brandId = 0;
    private String brandName = "";

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
}
