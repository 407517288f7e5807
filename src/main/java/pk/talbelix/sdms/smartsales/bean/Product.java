/*
 * Holds one product as a serializable data object: identity and cost, scheme (promotion) terms,
 * price and tax settings, brand and category, and target and balance figures kept as text. Most
 * fields are public, so callers can read or write them directly or through the matching getter and
 * setter, and both routes reach the same state. Only quantity and selected are private, so they
 * change only through a constructor or their accessors. isValidScheme decides from the scheme
 * fields whether a scheme is usable, and toString prints every field.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.io.Serializable;

public class Product implements Serializable {
	public int productID = 0;
	/**
	 * These codes match ProductType.getProductType(), so ProductType.fromInteger(productType)
	 * gives the capitalised constant; any other value, including the default 0, gives null there.
	 */
	public int productType = 0;//1 Product 2 Gift
	public String productName = "";
	public double prodCostPrice = 0;
	public double prodDiscountPrice = 0;
	public String prodLastUpdated = "";
	public String prodCode = "";
	/**
	 * Private unlike its neighbours, so after construction it can be read or changed only through
	 * getQuantity and setQuantity; it starts at 0.
	 */
	private int quantity = 0;
	/**
	 * Has no initialiser, so it is false by Java default until one of the long constructors or
	 * setSelected sets it.
	 */
	private boolean selected;
	public String prodAvailable = "";
	public String prodFOC = "";

	/**
	 * Scheme fields are set only through direct assignment or setters; no constructor fills them,
	 * so a freshly built Product has discValue 0 and empty dates and isValidScheme reports false.
	 */
	public String schemeNo = "";
	public String circularNo = "";
	public String schemeDesc = "";
	public String schemeCircularNo = "";
	public String schemeFromDate = "";
	public String schemeToDate = "";
	public int schemeId = 0;
	public int schemeType = 0;
	public int schemeIsBrand = 0;
	public int schemeDetId = 0;
	/**
	 * isValidScheme treats 0 here as "no scheme"; any non-zero value passes that check, negative
	 * ones included.
	 */
	public int discValue = 0;
	public int schemeForEvery = 0;
	public int schemeOnId = 0;
	public int applyOn = 0;

	/**
	 * A float, separate from the double prodCostPrice and retailPrice; no constructor sets it, so
	 * it stays 0 unless assigned or set through setProductPrice.
	 */
	public float productPrice = 0;
	public int productAverageSales= 0;
	public int productCategoryId = 0;
	public String productCategoryName = "";
	public int brandId = 0;
	public String brandName = "";
	public int isTaxable = 0;
	public double retailPrice = 0;
	public int isTaxOn = 0;
	/**
	 * Declared as float, but the twenty-argument constructor takes an int, so only whole discounts
	 * can be passed there (5 becomes 5.0f); setProdDiscount accepts fractions.
	 */
	public float prodDiscount = 0;
	public double taxPercent=0;
	public String monthlyTarget="";
	public String dailyTarget="";
	public String amountBalance="";
	public String totalAmountAchieved="";
	public String docName="";
	public String imageName="";
	
	/**
	 * Leaves every field at its initial value: numbers 0, strings "", selected false.
	 */
	public Product(){}

	/**
	 * Stores the second and third arguments into brandId and brandName; productCategoryId and
	 * productCategoryName keep their defaults of 0 and "".
	 */
	public Product(int productID, int categoryId, String categoryName) {
		this.productID = productID;
		this.brandId = categoryId;
		this.brandName = categoryName;
	}

	/**
	 * Fills the core product fields only; prodDiscountPrice, every scheme field, the price, tax,
	 * brand and category fields, and the target strings keep their defaults.
	 */
	public Product(int productID, int productType, String productName, double prodCostPrice,
			String prodLastUpdated, String prodCode, int quantity, boolean selected
			, String prodAvailable, String prodFOC) {
		this.productID = productID;
		this.productType = productType;
		this.productName = productName;
		this.prodCostPrice = prodCostPrice;
		this.prodLastUpdated = prodLastUpdated;
		this.prodCode = prodCode;
		this.quantity = quantity;
		this.selected = selected;
		this.prodAvailable = prodAvailable;
		this.prodFOC = prodFOC;
	}
	/**
	 * Sets the same ten fields as the shorter constructor plus the discount, tax, retail and
	 * target fields; prodDiscountPrice, productPrice, imageName, every scheme field and the brand
	 * and category fields stay at their defaults.
	 */
	public Product(int productID, int productType, String productName, double prodCostPrice, String prodLastUpdated, String prodCode, int quantity, boolean selected, String prodAvailable, String prodFOC, int prodDiscount,int isTaxable,double retailPrice,int isTaxOn,double taxPercent,String monthlyTarget,String dailyTarget,String amountBalance,String totalAmountAchieved,String docName) {
		this.productID = productID;
		this.productType = productType;
		this.productName = productName;
		this.prodCostPrice = prodCostPrice;
		this.prodLastUpdated = prodLastUpdated;
		this.prodCode = prodCode;
		this.quantity = quantity;
		this.selected = selected;
		this.prodAvailable = prodAvailable;
		this.prodFOC = prodFOC;
		this.prodDiscount = prodDiscount;
		this.isTaxable=isTaxable;
		this.retailPrice=retailPrice;
		this.isTaxOn=isTaxOn;
		this.taxPercent=taxPercent;
		this.monthlyTarget=monthlyTarget;
		this.dailyTarget=dailyTarget;
		this.amountBalance=amountBalance;
		this.totalAmountAchieved=totalAmountAchieved;
		this.docName=docName;
	}
	
	
	
	/**
	 * These accessors do no checks or conversion; a null passed to a String setter replaces the ""
	 * default and is stored as is.
	 */
	public String getProdAvailable() {
		return prodAvailable;
	}

	public void setProdAvailable(String prodAvailable) {
		this.prodAvailable = prodAvailable;
	}

	public String getProdFOC() {
		return prodFOC;
	}

	public void setProdFOC(String prodFOC) {
		this.prodFOC = prodFOC;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public int getProductID() {
		return productID;
	}
	public void setProductID(int productID) {
		this.productID = productID;
	}

	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public double getProdCostPrice() {
		return prodCostPrice;
	}
	public void setProdCostPrice(double prodCostPrice) {
		this.prodCostPrice = prodCostPrice;
	}
	public String getProdLastUpdated() {
		return prodLastUpdated;
	}
	public void setProdLastUpdated(String prodLastUpdated) {
		this.prodLastUpdated = prodLastUpdated;
	}

	public String getProdCode() {
		return prodCode;
	}
	public void setProdCode(String prodCode) {
		this.prodCode = prodCode;
	}
	/**
	 * The only way to read the private quantity after construction; toString reads it directly.
	 */
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public int getProductType() {
		return productType;
	}
	public void setProductType(int productType) {
		this.productType = productType;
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

	public String getSchemeFromDate() {
		return schemeFromDate;
	}

	/**
	 * Passing null here or to setSchemeToDate makes a later isValidScheme call throw
	 * NullPointerException, because it calls isEmpty on both dates.
	 */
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

	public int getDiscValue() {
		return discValue;
	}

	public void setDiscValue(int discValue) {
		this.discValue = discValue;
	}

	public int getSchemeForEvery() {
		return schemeForEvery;
	}

	public void setSchemeForEvery(int schemeForEvery) {
		this.schemeForEvery = schemeForEvery;
	}

	public double getProdDiscountPrice() {
		return prodDiscountPrice;
	}

	public void setProdDiscountPrice(double prodDiscountPrice) {
		this.prodDiscountPrice = prodDiscountPrice;
	}

	public float getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(float productPrice) {
		this.productPrice = productPrice;
	}

	public int getApplyOn() {
		return applyOn;
	}

	public void setApplyOn(int applyOn) {
		this.applyOn = applyOn;
	}

	public int getSchemeOnId() {
		return schemeOnId;
	}

	public void setSchemeOnId(int schemeOnId) {
		this.schemeOnId = schemeOnId;
	}
	public int getProductAverageSales() {
		return productAverageSales;
	}

	public void setProductAverageSales(int productAverageSales) {
		this.productAverageSales = productAverageSales;
	}
	public int getProductCategoryId() {
		return productCategoryId;
	}

	public void setProductCategoryId(int productCategoryId) {
		this.productCategoryId = productCategoryId;
	}

	public String getProductCategoryName() {
		return productCategoryName;
	}

	public void setProductCategoryName(String productCategoryName) {
		this.productCategoryName = productCategoryName;
	}

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	/**
	 * Takes a float, while the twenty-argument constructor accepts only an int for the same field.
	 */
	public float getProdDiscount() {
		return prodDiscount;
	}

	public void setProdDiscount(float prodDiscount) {
		this.prodDiscount = prodDiscount;
	}

	public int getIsTaxable() {
		return isTaxable;
	}

	public void setIsTaxable(int isTaxable) {
		this.isTaxable = isTaxable;
	}

	public int getIsTaxOn() {
		return isTaxOn;
	}

	public void setIsTaxOn(int isTaxOn) {
		this.isTaxOn = isTaxOn;
	}

	public double getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(double retailPrice) {
		this.retailPrice = retailPrice;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public double getTaxPercent() {
		return taxPercent;
	}

	public void setTaxPercent(double taxPercent) {
		this.taxPercent = taxPercent;
	}

	public String getMonthlyTarget() {
		return monthlyTarget;
	}

	public void setMonthlyTarget(String monthlyTarget) {
		this.monthlyTarget = monthlyTarget;
	}

	public String getDailyTarget() {
		return dailyTarget;
	}

	public void setDailyTarget(String dailyTarget) {
		this.dailyTarget = dailyTarget;
	}

	public String getAmountBalance() {
		return amountBalance;
	}

	public void setAmountBalance(String amountBalance) {
		this.amountBalance = amountBalance;
	}

	public String getTotalAmountAchieved() {
		return totalAmountAchieved;
	}

	public void setTotalAmountAchieved(String totalAmountAchieved) {
		this.totalAmountAchieved = totalAmountAchieved;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}
	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	/**
	 * Returns false when discValue is 0 or either scheme date string is empty, and true otherwise.
	 * The dates are not parsed or compared, so any non-empty text passes. Example: discValue 10
	 * with both dates non-empty gives true; the same with schemeToDate "" gives false.
	 */
	public boolean isValidScheme() {
		boolean flag = true;
		if (discValue == 0
				|| schemeFromDate.isEmpty() || schemeToDate.isEmpty()) {
			flag = false;
		}

		return flag;
	}

	/**
	 * Includes both private fields. The first group of String fields is printed in single quotes,
	 * but monthlyTarget and the fields after it are printed without quotes, and imageName comes
	 * before docName.
	 */
	@Override
	public String toString() {
		return "Product{" +
				"productID=" + productID +
				", productType=" + productType +
				", productName='" + productName + '\'' +
				", prodCostPrice=" + prodCostPrice +
				", prodDiscountPrice=" + prodDiscountPrice +
				", prodLastUpdated='" + prodLastUpdated + '\'' +
				", prodCode='" + prodCode + '\'' +
				", quantity=" + quantity +
				", selected=" + selected +
				", prodAvailable='" + prodAvailable + '\'' +
				", prodFOC='" + prodFOC + '\'' +
				", schemeNo='" + schemeNo + '\'' +
				", circularNo='" + circularNo + '\'' +
				", schemeDesc='" + schemeDesc + '\'' +
				", schemeCircularNo='" + schemeCircularNo + '\'' +
				", schemeFromDate='" + schemeFromDate + '\'' +
				", schemeToDate='" + schemeToDate + '\'' +
				", schemeId=" + schemeId +
				", schemeType=" + schemeType +
				", schemeIsBrand=" + schemeIsBrand +
				", schemeDetId=" + schemeDetId +
				", discValue=" + discValue +
				", schemeForEvery=" + schemeForEvery +
				", schemeOnId=" + schemeOnId +
				", applyOn=" + applyOn +
				", productPrice=" + productPrice +
				", productAverageSales=" + productAverageSales +
				", productCategoryId=" + productCategoryId +
				", productCategoryName='" + productCategoryName + '\'' +
				", brandId=" + brandId +
				", brandName='" + brandName + '\'' +
				", isTaxable=" + isTaxable +
				", retailPrice=" + retailPrice +
				", isTaxOn=" + isTaxOn +
				", prodDiscount=" + prodDiscount +
				", taxPercent=" + taxPercent +
				", monthlyTarget=" + monthlyTarget +
				", dailyTarget=" + dailyTarget +
				", amountBalance=" + amountBalance +
				", totalAmountAchieved=" + totalAmountAchieved +
				", imageName=" + imageName+
				", docName="+docName+
				'}';
	}
}
