/*
 * Carries one scheme record as public fields plus matching getters and setters, so callers can
 * read and write each value either directly or through an accessor. The 24-argument constructor
 * fills every public field at once. productName and discountValue stay outside it and are reached
 * only through their own accessors. Nothing here validates or derives values: dates are kept as
 * strings and limits as floats, exactly as given.
 */
package pk.talbelix.sdms.smartsales.bean;

public class Scheme {
    public String schemeNo = "";
    public String circularNo = "";
    public String schemeDesc = "";
    /**
     * Unlike schemeNo and circularNo, this has no empty-string default, so it stays null until the
     * constructor or setter assigns it.
     */
    public String schemeCircularNo;
    public String description = "";
    /**
     * Both date bounds are plain strings with no default, so they are null on a Scheme built with
     * the no-argument constructor; no parsing or ordering check is done here.
     */
    public String schemeFromDate;
    public String schemeToDate;
    public int schemeId;
    public int schemeType;
    public int schemeIsBrand;
    public int schemeDetId;
    public int schemeHours;
    public int SchemeOnId;
    public int applyOnId;
    public int customerId;
    public int areaId;
    /**
     * These floats default to 0 and are stored as given; nothing here checks that FromVal is at
     * most ToVal.
     */
    public float discValue = 0;
    public float FromVal = 0;
    public float ToVal = 0;
    public float ForEvery = 0;
    public float PurchaseLimit = 0;
    public String ApplyOn = "";
    public String SchemeTypeUnit = "";
    /**
     * Boxed Boolean defaulting to false; the constructor can store null, after which unboxing
     * getActive() or getIsActive() into a boolean throws NullPointerException.
     */
    public Boolean IsActive = false;
    /**
     * productName and discountValue are private and not set by the constructor, so they keep their
     * defaults, the empty string and 0, until their setters run.
     */
    private String productName = "";
    private float discountValue;

    /**
     * Leaves every field at its declared default: empty strings for the initialised String fields,
     * null for the other Strings, and 0 for the numbers.
     */
    public Scheme() {
    }

    /**
     * Copies each argument into its field, including schemeOnId into the capitalised SchemeOnId;
     * values are stored as passed, so a null String replaces the empty-string default.
     */
    public Scheme(String schemeNo, String circularNo, String schemeDesc, String schemeCircularNo, String description, String schemeFromDate, String schemeToDate, int schemeId, int schemeType, int schemeIsBrand, int schemeDetId, int schemeHours, int schemeOnId, int applyOnId, int customerId, int areaId, float discValue, float FromVal, float ToVal, float ForEvery, float PurchaseLimit, String ApplyOn, String SchemeTypeUnit, Boolean IsActive) {
        this.schemeNo = schemeNo;
        this.circularNo = circularNo;
        this.schemeDesc = schemeDesc;
        this.schemeCircularNo = schemeCircularNo;
        this.description = description;
        this.schemeFromDate = schemeFromDate;
        this.schemeToDate = schemeToDate;
        this.schemeId = schemeId;
        this.schemeType = schemeType;
        this.schemeIsBrand = schemeIsBrand;
        this.schemeDetId = schemeDetId;
        this.schemeHours = schemeHours;
        this.SchemeOnId = schemeOnId;
        this.applyOnId = applyOnId;
        this.customerId = customerId;
        this.areaId = areaId;
        this.discValue = discValue;
        this.FromVal = FromVal;
        this.ToVal = ToVal;
        this.ForEvery = ForEvery;
        this.PurchaseLimit = PurchaseLimit;
        this.ApplyOn = ApplyOn;
        this.SchemeTypeUnit = SchemeTypeUnit;
        this.IsActive = IsActive;
    }

    /**
     * Reads the private discountValue, not the public discValue; setting one leaves the other
     * unchanged, e.g. after setDiscValue(5) getDiscountValue() still returns 0.
     */
    public float getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(float discountValue) {
        this.discountValue = discountValue;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * getActive/setActive and getIsActive/setIsActive both reach the same IsActive field, so a
     * value written through either pair is seen by both getters.
     */
    public Boolean getActive() {
        return IsActive;
    }

    public void setActive(Boolean active) {
        IsActive = active;
    }

    public String getSchemeNo() {
        return schemeNo;
    }

    public void setSchemeNo(String schemeNo) {
        this.schemeNo = schemeNo;
    }

    public String getCircularNo() {
        return circularNo;
    }

    public void setCircularNo(String circularNo) {
        this.circularNo = circularNo;
    }

    public String getSchemeDesc() {
        return schemeDesc;
    }

    public void setSchemeDesc(String schemeDesc) {
        this.schemeDesc = schemeDesc;
    }

    public String getSchemeCircularNo() {
        return schemeCircularNo;
    }

    public void setSchemeCircularNo(String schemeCircularNo) {
        this.schemeCircularNo = schemeCircularNo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSchemeFromDate() {
        return schemeFromDate;
    }

    public void setSchemeFromDate(String schemeFromDate) {
        this.schemeFromDate = schemeFromDate;
    }

    public String getSchemeToDate() {
        return schemeToDate;
    }

    public void setSchemeToDate(String schemeToDate) {
        this.schemeToDate = schemeToDate;
    }

    public int getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(int schemeId) {
        this.schemeId = schemeId;
    }

    public int getSchemeType() {
        return schemeType;
    }

    public void setSchemeType(int schemeType) {
        this.schemeType = schemeType;
    }

    public int getSchemeIsBrand() {
        return schemeIsBrand;
    }

    public void setSchemeIsBrand(int schemeIsBrand) {
        this.schemeIsBrand = schemeIsBrand;
    }

    public int getSchemeDetId() {
        return schemeDetId;
    }

    public void setSchemeDetId(int schemeDetId) {
        this.schemeDetId = schemeDetId;
    }

    public int getSchemeHours() {
        return schemeHours;
    }

    public void setSchemeHours(int schemeHours) {
        this.schemeHours = schemeHours;
    }

    public int getSchemeOnId() {
        return SchemeOnId;
    }

    /**
     * Writes the capitalised SchemeOnId field, the same one the public field and the constructor
     * use.
     */
    public void setSchemeOnId(int schemeOnId) {
        SchemeOnId = schemeOnId;
    }

    public int getApplyOnId() {
        return applyOnId;
    }

    public void setApplyOnId(int applyOnId) {
        this.applyOnId = applyOnId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public float getDiscValue() {
        return discValue;
    }

    public void setDiscValue(float discValue) {
        this.discValue = discValue;
    }

    public float getFromVal() {
        return FromVal;
    }

    public void setFromVal(float fromVal) {
        FromVal = fromVal;
    }

    public float getToVal() {
        return ToVal;
    }

    public void setToVal(float toVal) {
        ToVal = toVal;
    }

    public float getForEvery() {
        return ForEvery;
    }

    public void setForEvery(float forEvery) {
        ForEvery = forEvery;
    }

    public float getPurchaseLimit() {
        return PurchaseLimit;
    }

    public void setPurchaseLimit(float purchaseLimit) {
        PurchaseLimit = purchaseLimit;
    }

    public String getApplyOn() {
        return ApplyOn;
    }

    public void setApplyOn(String applyOn) {
        ApplyOn = applyOn;
    }

    public String getSchemeTypeUnit() {
        return SchemeTypeUnit;
    }

    public void setSchemeTypeUnit(String schemeTypeUnit) {
        SchemeTypeUnit = schemeTypeUnit;
    }

    public Boolean getIsActive() {
        return IsActive;
    }

    public void setIsActive(Boolean isActive) {
        IsActive = isActive;
    }

    /**
     * Lists the 24 constructor fields in declaration order with String values quoted; productName
     * and discountValue are left out, so two schemes differing only there print alike.
     */
    @Override
    public String toString() {
        return "Scheme{" +
                "schemeNo='" + schemeNo + '\'' +
                ", circularNo='" + circularNo + '\'' +
                ", schemeDesc='" + schemeDesc + '\'' +
                ", schemeCircularNo='" + schemeCircularNo + '\'' +
                ", description='" + description + '\'' +
                ", schemeFromDate='" + schemeFromDate + '\'' +
                ", schemeToDate='" + schemeToDate + '\'' +
                ", schemeId=" + schemeId +
                ", schemeType=" + schemeType +
                ", schemeIsBrand=" + schemeIsBrand +
                ", schemeDetId=" + schemeDetId +
                ", schemeHours=" + schemeHours +
                ", SchemeOnId=" + SchemeOnId +
                ", applyOnId=" + applyOnId +
                ", customerId=" + customerId +
                ", areaId=" + areaId +
                ", discValue=" + discValue +
                ", FromVal=" + FromVal +
                ", ToVal=" + ToVal +
                ", ForEvery=" + ForEvery +
                ", PurchaseLimit=" + PurchaseLimit +
                ", ApplyOn='" + ApplyOn + '\'' +
                ", SchemeTypeUnit='" + SchemeTypeUnit + '\'' +
                ", IsActive=" + IsActive +
                '}';
    }
}
