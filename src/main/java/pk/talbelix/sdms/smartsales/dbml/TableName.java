/*
 * Holds the SQLite table names as string constants, which the DBML classes bring in by static
 * import to build queries and to insert into and clear tables. A constant's name need not match
 * its table: PRODUCT maps to products, TEMPLATE to templates and SUB_CUSTOMER_DSC_MASTER to
 * sub_dsc_master. Changing a value renames the table that every user of that constant touches.
 */
package pk.talbelix.sdms.smartsales.dbml;

public class TableName {

    public static final String ANSWER_CRITERIA = "answer_criteria";
    public static final String AREA = "area";
    public static final String AREA_FENCE = "area_fence";
    public static final String AREA_FENCE_LOG = "area_fence_log";
    public static final String BRAND = "brand";
    public static final String CHECKLIST_DATA_DETAIL = "checklist_data_detail";
    public static final String CHECKLIST_DATA_MASTER = "checklist_data_master";
    public static final String CHECKLIST_DETAIL = "checklist_detail";
    public static final String CHECKLIST_MASTER = "checklist_master";
    public static final String CHEQUE = "cheque";
    public static final String CITY = "city";
    public static final String CUSTOMER_CATEGORY = "customer_category";
    public static final String CUSTOMER_CLASS = "customer_class";
    public static final String CUSTOMER_TYPE = "customer_type";
    public static final String DISTRIBUTOR = "distributor";
    public static final String DOCTORS = "doctors";
    /**
     * The constant has no underscores but the table is employee_route_detail; the value, not the
     * name, is what the database sees.
     */
    public static final String EMPLOYEEROUTEDETAIL = "employee_route_detail";
    public static final String EMPLOYEE_LOCATION_LOG = "employee_location_log";
    public static final String EXPENSE = "expense";
    public static final String GEOFENCES = "geofences";
    public static final String GPS_SWITCH_LOG = "gps_switch_log";
    public static final String NETWORK_SWITCH_LOG = "network_switch_log";
    public static final String INVOICE = "invoice";
    public static final String NOTIFICATION = "notifications";
    public static final String ORDER_DETAILS = "order_detail";
    public static final String ORDER_DISCOUNTS = "order_discounts";
    public static final String ORDER_MASTER = "order_master";
    public static final String OUTLET = "outlet";
    public static final String OUTLET_IMAGE = "outlet_image";
    public static final String PHARMACY = "pharmacy";
    public static final String PHARMACY_DETAIL = "pharmacy_detail";
    public static final String PHARMACY_MASTER = "pharmacy_master";
    public static final String PREVIOUS_ORDER_STATUS = "prev_order_status";
    public static final String PRODUCT = "products";
    /**
     * The table is average_sales, without the product prefix the constant carries.
     */
    public static final String PRODUCT_AVERAGE_SALES = "average_sales";
    public static final String PRODUCT_CATEGORY = "product_category";
    public static final String PRODUCT_SALES_RETURN_TEMP = "product_sale_return_temp";
    public static final String PRODUCT_TEMP = "product_temp";
    public static final String PRODUCT_TEMP_ONE = "product_temp_one";
    public static final String GIFT_TEMP = "gift_temp";
    public static final String QUESTION = "question";
    public static final String QUESTION_POINT_DETAIL = "question_point_detail";
    public static final String QUESTION_POINT_MASTER = "question_point_master";
    public static final String ROUTE_DETAILS = "route_detail";
    public static final String ROUTE_MASTER = "route_master";
    /**
     * TaskBrandImageDBML inserts, updates and reads brand images in this table, taking the image
     * path from its image_uri column.
     */
    public static final String ROUTE_MASTER_IMAGE = "route_master_image";
    public static final String SALES_DETAILS = "sales_detail";
    public static final String SALES_MASTER = "sales_master";
    /**
     * TemplateDBML works on this table; note that the value is plural.
     */
    public static final String TEMPLATE = "templates";
    /**
     * TownDBML inserts into, lists and clears this table.
     */
    public static final String TOWN = "town";
    public static final String TRADE_OFFER = "trade_offer";
    public static final String DELIVERY_DETAIL = "delivery_detail";
    public static final String DELIVERY_MASTER = "delivery_master";
    public static final String DELIVERY_SALES_DETAIL = "delivery_sales_detail";
    public static final String DELIVERY_SALES_MASTER = "delivery_sales_master";
    public static final String USER_EXPENSE = "user_expense";

    //Market Visit
    public static final String MANUAL_ROUTE = "manual_route";
    public static final String MARKET_VISIT_CUSTOMER = "market_visit_customer";
    /**
     * TaskBrandImageDBML reads every row of this table and turns its image_url column into encoded
     * image data.
     */
    public static final String MARKET_VISIT_BRAND_IMAGE = "market_visit_brand_image";
    public static final String MARKET_VISIT_FEEDBACK = "market_visit_feedback";

    /**
     * SchemeDBML.emptyTable clears these four scheme tables together, master first.
     */
    public static final String SCHEME_MASTER = "scheme_master";
    public static final String SCHEME_DETAIL = "scheme_detail";
    public static final String SCHEME_AREA = "scheme_area";
    public static final String SCHEME_CUSTOMER = "scheme_customer";

    public static final String MANAGER_DAILY_SUMMARY = "manager_daily_summary";

    //Sub Customer
    public static final String SUB_CUSTOMER_DSC_MASTER = "sub_dsc_master";
    /**
     * Paired with sub_dsc_master; SubCustomerDBML inserts into and clears both.
     */
    public static final String SUB_CUSTOMER_DSC_DETAIL = "sub_dsc_detail";

    /**
     * VisitNoteDBML also writes visit_note literally in its CREATE TABLE statement and its
     * queries. This value must stay equal to that text, or saveNote would insert into a different
     * table from the one that is created and read.
     */
    public static final String VISIT_NOTE = "visit_note";

}
