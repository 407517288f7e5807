/*
 * Maps the numeric product-type code stored in Product.productType to enum constants, with
 * capitalised and lower-case spellings sharing each code.
 */
package pk.talbelix.sdms.smartsales.bean;

public enum ProductType {

    Product(1), product(1), Gifts(2), gifts(2);

    private final int TYPE;
    ProductType(int type) {
        this.TYPE = type;
    }

    public int getProductType() {
        return TYPE;
    }

    /**
     * Returns only the capitalised constant for each code; any value other than 1 or 2 gives null.
     */
    public static ProductType fromInteger(int x) {
        switch(x) {
            case 1:
                return Product;
            case 2:
                return Gifts;
        }
        return null;
    }

    /**
     * Matches only these four exact spellings; any other text gives -1, and null throws
     * NullPointerException from the String switch.
     */
    public static int fromString(String x) {
        switch (x) {
            case "Product":
            case "product":
                return 1;
            case "Gifts":
            case "gifts":
                return 2;
        }
        return -1;
    }
}
