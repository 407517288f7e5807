/*
 * Downloads reference and route data from the server through ApiHelper and rewrites the matching
 * local tables through the DBML helper objects held on this instance. Each public populate method
 * follows the same pattern. It empties its tables first, then makes one or more calls that each
 * block until a JSONObject comes back. For each response it walks a "Value" array and inserts one
 * ContentValues row per element, and finally it returns a boolean that reports how far it got.
 * PreferencesHandler supplies the user, city and distributor ids sent with the requests, and it
 * also receives the route date and the employee settings parsed from responses. Some methods chain
 * together: populateCustomers runs populateDB first, PopulateNewMethod runs EmptyDB first, and
 * both then refill the manual route and pharmacy tables through the shared private helper.
 * Failures are logged with printStackTrace rather than thrown, so a caller learns of them only
 * through the returned boolean.
 */
package pk.talbelix.sdms.smartsales.async;

import android.content.ContentValues;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.bll.ApiHelper;
import pk.talbelix.sdms.smartsales.bll.ProgressCallback;
import pk.talbelix.sdms.smartsales.dbml.AnswerCriteriaDBML;
import pk.talbelix.sdms.smartsales.dbml.AreaDBML;
import pk.talbelix.sdms.smartsales.dbml.AreaFenceDBML;
import pk.talbelix.sdms.smartsales.dbml.BrandDBML;
import pk.talbelix.sdms.smartsales.dbml.CheckListDataDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.CheckListDataMasterDBML;
import pk.talbelix.sdms.smartsales.dbml.CityDBML;
import pk.talbelix.sdms.smartsales.dbml.CustomerCategoryDBML;
import pk.talbelix.sdms.smartsales.dbml.CustomerClassDBML;
import pk.talbelix.sdms.smartsales.dbml.CustomerTypeDBML;
import pk.talbelix.sdms.smartsales.dbml.DeliveryDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.DeliveryMasterDBML;
import pk.talbelix.sdms.smartsales.dbml.DeliverySalesDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.DeliverySalesMasterDBML;
import pk.talbelix.sdms.smartsales.dbml.Doctors;
import pk.talbelix.sdms.smartsales.dbml.EmployeeRouteDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.ExpenseDBML;
import pk.talbelix.sdms.smartsales.dbml.GeofenceDBML;
import pk.talbelix.sdms.smartsales.dbml.ManualRouteDBML;
import pk.talbelix.sdms.smartsales.dbml.OrderDBML;
import pk.talbelix.sdms.smartsales.dbml.PharmacyDBML;
import pk.talbelix.sdms.smartsales.dbml.Products;
import pk.talbelix.sdms.smartsales.dbml.QuestionDBML;
import pk.talbelix.sdms.smartsales.dbml.RouteDetailDBML;
import pk.talbelix.sdms.smartsales.dbml.RouteMasterDBML;
import pk.talbelix.sdms.smartsales.dbml.SchemeDBML;
import pk.talbelix.sdms.smartsales.dbml.SubCustomerDBML;
import pk.talbelix.sdms.smartsales.dbml.TemplateDBML;
import pk.talbelix.sdms.smartsales.dbml.TownDBML;
import pk.talbelix.sdms.smartsales.preferences.PreferencesHandler;
import pk.talbelix.sdms.smartsales.utilities.AppLog;
import pk.talbelix.sdms.smartsales.utilities.Common;

/**
 * Holds one table helper per local table, all built from the same Context, and groups the
 * download-and-rewrite routines around them. Two tables are also cleared through static dbHelper
 * fields reached via the Doctors and EmployeeRouteDetailDBML classes, which take a table name
 * instead of going through an instance method.
 */
public class DBPopulation {

    private final CityDBML cityDB;
    private final AreaDBML areaDB;
    private final AreaFenceDBML areaFenceDBML;
    private final TownDBML townDB;
    /**
     * Product helper; besides the product rows it also receives average sales, trade discounts and
     * product categories in populateProducts.
     */
    private final Products prodDB;
    /**
     * Besides the doctor rows, this helper also stores the order discount slabs through
     * insertOrderDiscounts.
     */
    private final Doctors doctorDB;
    private final RouteMasterDBML routeMasterDB;
    private final RouteDetailDBML routeDetailDB;
    private final TemplateDBML templateDB;
    /**
     * Read for the user, city and distributor ids passed to the API, and written with the route
     * date from doctor rows and with the employee settings in getEmployeeUpdatedPreferences.
     */
    private final PreferencesHandler prefs;
    private final ExpenseDBML expenseDB;
    private final PharmacyDBML pharmacyDBML;
    private final SchemeDBML schemeDBML;
    private final SubCustomerDBML subCustomerDBML;
    private final OrderDBML orderDBML;
    private final ManualRouteDBML manualRouteDBML;
    private final GeofenceDBML geofenceDBML;
    private final BrandDBML brandDBML;
    private final QuestionDBML questionDBML;
    /**
     * Kept so that each populate method can build its own ApiHelper; only the table helpers and
     * the preferences live for the whole instance.
     */
    private final Context context;
    private final DeliveryMasterDBML deliveryMasterDBML;
    private final DeliveryDetailDBML deliveryDetailDBML;
    private final DeliverySalesMasterDBML deliverySalesMasterDBML;
    private final DeliverySalesDetailDBML deliverySalesDetailDBML;
    private final CustomerClassDBML customerClassDBML;
    private final CustomerCategoryDBML customerCategoryDBML;
    private final CustomerTypeDBML customerTypeDBML;
    private final CheckListDataMasterDBML checkListDataMasterDBML;
    private final CheckListDataDetailDBML checkListDataDetailDBML;
    private final AnswerCriteriaDBML answerCriteriaDBML;
    private final EmployeeRouteDetailDBML employeeRouteDetailDBML;

    /**
     * Builds every table helper eagerly from the given context, so every populate method can use
     * any table without further setup.
     */
    public DBPopulation(Context context)
    {
        this.context = context;
        cityDB = new CityDBML(this.context);
        areaDB = new AreaDBML(this.context);
        areaFenceDBML = new AreaFenceDBML(this.context);
        townDB = new TownDBML(this.context);
        prodDB = new Products(this.context);
        doctorDB = new Doctors(this.context);
        routeMasterDB = new RouteMasterDBML(this.context);
        routeDetailDB = new RouteDetailDBML(this.context);
        templateDB = new TemplateDBML(this.context);
        prefs = new PreferencesHandler(context);
        expenseDB = new ExpenseDBML(context);
        pharmacyDBML = new PharmacyDBML(context);
        schemeDBML = new SchemeDBML(context);
        subCustomerDBML = new SubCustomerDBML(context);
        orderDBML = new OrderDBML(context);
        manualRouteDBML = new ManualRouteDBML(context);
        geofenceDBML = new GeofenceDBML(context);
        brandDBML = new BrandDBML(context);
        questionDBML = new QuestionDBML(context);
        deliveryMasterDBML = new DeliveryMasterDBML(context);
        deliveryDetailDBML = new DeliveryDetailDBML(context);
        deliverySalesMasterDBML = new DeliverySalesMasterDBML(context);
        deliverySalesDetailDBML = new DeliverySalesDetailDBML(context);

        customerClassDBML = new CustomerClassDBML(context);
        customerCategoryDBML = new CustomerCategoryDBML(context);
        customerTypeDBML = new CustomerTypeDBML(context);

        checkListDataMasterDBML = new CheckListDataMasterDBML(context);
        checkListDataDetailDBML = new CheckListDataDetailDBML(context);
        answerCriteriaDBML = new AnswerCriteriaDBML(context);
        employeeRouteDetailDBML = new EmployeeRouteDetailDBML(context);


    }

    /**
     * Empties five tables but refills only templates and towns. The boolean reflects the town
     * download alone: it is true once the town response parses, even when its list is empty, and
     * false when the town JSON is bad or the call or its toString throws. A failed template
     * download is logged and ignored. populateCustomers calls this first and discards the result.
     */
    public boolean populateDB()
    {
        JSONObject userObj;
        ApiHelper api = new ApiHelper(context);
        ContentValues cityVal = new ContentValues();
        ContentValues townVal = new ContentValues();
        ContentValues areaVal = new ContentValues();
        ContentValues templateValues = new ContentValues();
        ContentValues expenseVal = new ContentValues();
        ContentValues doctorValues = new ContentValues();

        // The tables are cleared before any request is made, so a failed download leaves its table
        // empty rather than keeping the previous rows.
        templateDB.emptyTable();
        expenseDB.emptyTableExpense();
        areaDB.emptyTable();
        townDB.emptyTable();
        cityDB.emptyTable();


        // Template List Network Call

        try
        {
            AppLog.Debug("Template List network call!");
            userObj = api.getTemplateListAll();

            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();
            JSONObject jsonObject = userObj;
            try {
                // The response is re-parsed from its text into a fresh object. If the API returns
                // null, toString throws NullPointerException, which skips the JSONException
                // handler and lands in the outer catch at the end of this block.
                jsonObj = new JSONObject(jsonObject.toString());

                // getJSONArray throws JSONException when "Value" is missing or is not an array;
                // the inner catch logs it, the template table stays empty and the method goes on
                // to the towns.
                if (jsonObj.getJSONArray("Value").length() > 0)
                {

                    jsonArr = jsonObj.getJSONArray("Value");

                    // The loop bound re-reads the same "Value" array each pass, so it always
                    // equals jsonArr.length().
                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++)
                    {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);
                        // The same ContentValues object is reused for every template. Each row
                        // writes the same three keys, so every key is overwritten and nothing from
                        // the previous row carries over.
                        templateValues.put("template_id", jsonRequest.getInt("templateId"));
                        templateValues.put("template_text", jsonRequest.getString("templateText"));
                        templateValues.put("template_code", jsonRequest.getString("templateCode"));

                        templateDB.insertTemplates(templateValues);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }

        // Town List Network Call
        try
        {
            AppLog.Debug("Town list Network call!");
            userObj = api.getTownList();

            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try
            {
                // A null town response throws from toString here and is handled by the outer
                // catch, which falls through to return false.
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0) {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);
                        // Town rows carry the city id, code, name and short name; all four are
                        // required, and a missing one throws JSONException and ends the method
                        // with false after the earlier towns were inserted.
                        townVal.put("city_id", jsonRequest.getInt("cityId"));
                        townVal.put("town_code", jsonRequest.getString("townCode"));
                        townVal.put("town_name", jsonRequest.getString("townName"));
                        townVal.put("town_s_name", jsonRequest.getString("townSName"));

                        townDB.insertTown(townVal);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // The town section is the only one whose JSON failure decides the result, and it
                // returns immediately.
                return false;
            }

            // Reached when the town response parsed, whether or not it held any towns.
            return true;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads nine arrays from a single getAllEmployeeLoginData response: productBrand, product,
     * template, customerCategory, customerType, customerClass, area, town1 and orderDiscounts.
     * Every one of these keys is required. A missing key or field throws JSONException, which
     * skips all later arrays and returns false while keeping the rows already inserted. The method
     * returns true only after all nine arrays have been processed.
     */
    public boolean populateDbManager(){
        JSONObject userObj;
        ApiHelper api = new ApiHelper(context);
        ContentValues brandContentValues = new ContentValues();
        ContentValues prodValues = new ContentValues();
        ContentValues templateValues = new ContentValues();
        ContentValues customerCategoryValues = new ContentValues();
        ContentValues customerTypeValues = new ContentValues();
        ContentValues customerClassValues = new ContentValues();
        ContentValues areaVal = new ContentValues();
        ContentValues townVal = new ContentValues();
        ContentValues orderDiscounts = new ContentValues();
        try
        {
            // All clears share one try block, so an exception from one helper skips the remaining
            // clears while the download still goes ahead.
            prodDB.emptyTable();
            brandDBML.emptyTable();
            templateDB.emptyTable();
            customerCategoryDBML.emptyTable();
            customerTypeDBML.emptyTable();
            customerClassDBML.emptyTable();
            areaDB.emptyTable();
            townDB.emptyTable();
            // The order discount table is cleared by name through the static helper reached via
            // Doctors, while its rows are later inserted through doctorDB.
            Doctors.dbHelper.emptyTable("order_discounts");
        }
        catch (Exception ex){ex.printStackTrace();}

        try
        {
            AppLog.Debug("Manager Sync Down network call!");
            // The user id goes to this endpoint as a String, whereas most other calls in this
            // class cast it to int.
            userObj = api.getAllEmployeeLoginData(String.valueOf(prefs.getUserID()));
            JSONArray jsonArr = new JSONArray();

            JSONObject valueObject = new JSONObject();

            try
            {
                // Here "Value" is an object of named arrays, unlike the single-list endpoints,
                // where "Value" is itself the array.
                valueObject = userObj.getJSONObject("Value");
                jsonArr = valueObject.getJSONArray("productBrand");

                if (jsonArr.length() > 0)
                {
                    for (int i = 0; i < jsonArr.length(); i++)
                    {
                        JSONObject jsonObject = jsonArr.getJSONObject(i);
                        // Brand ids are stored from getString here, while the product rows further
                        // down put brand_id as an int.
                        brandContentValues.put("brand_id", jsonObject.getString("brandId"));
                        brandContentValues.put("brand_name", jsonObject.getString("brandName"));
                        brandDBML.insertBrand(brandContentValues);
                    }
                }

                // This array has no length check; an empty array simply runs zero iterations.
                jsonArr = valueObject.getJSONArray("product");

                    for (int i = 0; i < jsonArr.length(); i++)
                    {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);

                        prodValues.clear(); // no value of the previous product carries over
                        // Every product field read with getInt, getString or getDouble is
                        // required. A missing one throws JSONException and ends the whole manager
                        // sync, so no template, customer, area, town or discount rows are written.
                        prodValues.put("prod_id", jsonRequest.getInt("productId"));
                        prodValues.put("prod_type", jsonRequest.getInt("productTypeId"));
                        prodValues.put("prod_name", jsonRequest.getString("productName"));
                        prodValues.put("prod_code", jsonRequest.getString("productCode"));
                        prodValues.put("prod_cost", jsonRequest.getDouble("costPrice"));

                        // discountPerc is optional. Because the values are cleared per product, a
                        // product without it is inserted with no prod_disc_price entry at all
                        // rather than the previous product's value.
                        if (jsonRequest.has("discountPerc"))
                            prodValues.put("prod_disc_price", jsonRequest.getDouble("discountPerc"));

                        prodValues.put("product_category_id", jsonRequest.getInt("productCategoryId"));
                        prodValues.put("brand_id", jsonRequest.getInt("brandId"));
                        prodValues.put("brand_name", jsonRequest.getString("brandName"));
                        // These four columns get the same fixed values for every product; nothing
                        // in the response sets them.
                        prodValues.put("is_taxable", 1);
                        prodValues.put("retail_price", 100);
                        prodValues.put("is_tax_on", 1);
                        prodValues.put("tax_percent", 0);
                        prodValues.put("monthly_target", jsonRequest.getDouble("monthlyTarget"));
                        prodValues.put("daily_target", jsonRequest.getDouble("dailyTarget"));
                        prodValues.put("total_amount_achieved", jsonRequest.getDouble("totalAmountAchieved"));
                        prodValues.put("amount_balance", jsonRequest.getDouble("amountBalance"));

                        // image_name is included only when the response has productImageName, and
                        // the earlier clear keeps it from leaking to the next product.
                        if (jsonRequest.has("productImageName")) {
                            if (jsonRequest.getString("productImageName") != null) {
                                prodValues.put("image_name", jsonRequest.getString("productImageName"));

                            }
                        }
                        prodDB.insertProducts(prodValues);
                    }

                jsonArr = valueObject.getJSONArray("template");
                if (jsonArr.length() > 0) {

                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);
                        // Template parsing matches populateDB, so both paths produce the same
                        // columns.
                        templateValues.put("template_id", jsonRequest.getInt("templateId"));
                        templateValues.put("template_text", jsonRequest.getString("templateText"));
                        templateValues.put("template_code", jsonRequest.getString("templateCode"));

                        templateDB.insertTemplates(templateValues);
                    }
                }

                jsonArr = valueObject.getJSONArray("customerCategory");
                if (jsonArr.length() > 0) {

                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObject = jsonArr.getJSONObject(i);
                        // Category, type and class ids are read as strings and stored as text.
                        customerCategoryValues.put("customer_category_id", jsonObject.getString("customerCategoryId"));
                        customerCategoryValues.put("customer_category_name", jsonObject.getString("customerCategoryName"));
                        customerCategoryDBML.insertCustomerCategory(customerCategoryValues);
                    }
                }

                jsonArr = valueObject.getJSONArray("customerType");
                if (jsonArr.length() > 0) {

                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObject = jsonArr.getJSONObject(i);
                        customerTypeValues.put("customer_type_id", jsonObject.getString("customerTypeId"));
                        customerTypeValues.put("name", jsonObject.getString("name"));
                        customerTypeDBML.insertCustomerType(customerTypeValues);
                    }
                }

                jsonArr = valueObject.getJSONArray("customerClass");
                if (jsonArr.length() > 0) {

                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObject = jsonArr.getJSONObject(i);
                        customerClassValues.put("customer_class_id", jsonObject.getString("customerClassId"));
                        customerClassValues.put("customer_class_name", jsonObject.getString("customerClassName"));
                        customerClassDBML.insertCustomerClass(customerClassValues);
                    }
                }
                jsonArr = valueObject.getJSONArray("area");

                if (jsonArr.length() > 0)
                {
                    for (int i = 0; i < jsonArr.length(); i++)
                    {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);
                        // Every area needs townId, areaName, areaCode, sName and areaId; each key
                        // is rewritten per row, so the reused ContentValues carries nothing over.
                        areaVal.put("town_id", jsonRequest.getInt("townId"));
                        areaVal.put("area_name", jsonRequest.getString("areaName"));
                        areaVal.put("area_code", jsonRequest.getString("areaCode"));
                        areaVal.put("area_s_name", jsonRequest.getString("sName"));
                        areaVal.put("area_id", jsonRequest.getInt("areaId"));

                        areaDB.insertArea(areaVal);
                    }
                }

                // In this response the towns sit under the "town1" key.
                jsonArr = valueObject.getJSONArray("town1");

                if (jsonArr.length() > 0)
                {
                    for (int i = 0; i < jsonArr.length(); i++)
                    {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);
                        townVal.put("city_id", jsonRequest.getInt("cityId"));
                        townVal.put("town_code", jsonRequest.getString("townCode"));
                        townVal.put("town_name", jsonRequest.getString("townName"));
                        townVal.put("town_s_name", jsonRequest.getString("townSName"));

                        townDB.insertTown(townVal);
                    }
                }

                jsonArr = valueObject.getJSONArray("orderDiscounts");
                if (jsonArr.length() > 0)
                {
                    for (int i = 0; i < jsonArr.length(); i++)
                    {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);
                        // The slab bounds and the percentage are stored as the strings the server
                        // sent, with no numeric conversion.
                        String rec = jsonRequest.getString("slabFrom");
                        orderDiscounts.put("SlabFrom", rec);
                        orderDiscounts.put("SlabTo", jsonRequest.getString("slabTo"));
                        orderDiscounts.put("DiscountPercentage", jsonRequest.getString("discountPercentage"));
                        doctorDB.insertOrderDiscounts(orderDiscounts);
                    }
                }

                // Reached only when all nine arrays have been read and inserted.
                return true;

            }catch (JSONException e){ e.printStackTrace(); }
        }
        catch (Exception e){ e.printStackTrace(); }
        // Reached when any array or field was missing or malformed, or when the call or its
        // parsing threw something else.
        return false;
    }

    /**
     * Clears local tables in two groups. The first seven calls run outside any try block, so an
     * exception there reaches the caller (PopulateNewMethod has no handler around its call). In
     * the second group, an exception stops the remaining clears and is only logged. The sub
     * customer, scheme and delivery helpers are not called here.
     */
    public void EmptyDB() {
        templateDB.emptyTable();
        expenseDB.emptyTableExpense();

        areaDB.emptyTable();
        townDB.emptyTable();
        cityDB.emptyTable();
        doctorDB.emptyTable();
        prodDB.emptyTable();

        try
        {
            // Clearing the manual route and pharmacy tables here is what lets
            // populateManualRouteAndPharmacies insert into empty tables when PopulateNewMethod
            // runs.
            manualRouteDBML.emptyTable();
            pharmacyDBML.emptyTable();
            doctorDB.emptyTable();
            routeMasterDB.emptyTable();
            routeDetailDB.emptyTable();
            orderDBML.emptyTable();
            geofenceDBML.emptyTable();
            brandDBML.emptyTable();
            checkListDataDetailDBML.emptyTable();
            checkListDataMasterDBML.emptyTable();
            questionDBML.emptyTable();
            areaDB.emptyTable();
            customerCategoryDBML.emptyTable();
            customerTypeDBML.emptyTable();
            customerClassDBML.emptyTable();
            // Both tables in these two lines are cleared by name through static helpers, not
            // through the instance helpers.
            Doctors.dbHelper.emptyTable("order_discounts");
            EmployeeRouteDetailDBML.dbHelper.emptyTable("employee_route_detail");
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Refills the manual route (the customers to visit outside today's route) and the pharmacies,
     * whose tables the callers have just emptied. A failed call is logged and leaves its table
     * empty.
     */
    private void populateManualRouteAndPharmacies(ApiHelper api) {
        // Each ContentValues is reused for all rows of its list, and each row rewrites every key,
        // so no field carries over between customers or pharmacies.
        ContentValues manualRouteValues = new ContentValues();
        ContentValues pharmacyValues = new ContentValues();

        // MANUAL ROUTE NETWORK CALL
        try {
            AppLog.Debug("Manual Route Network Call!");
            // The chained getJSONArray throws when "Value" is missing. The single catch handles
            // this, a null response and any bad field alike, and keeps the rows inserted before
            // the failing element.
            JSONArray jsonArr = api.getManualRouteById(String.valueOf(prefs.getUserID())).getJSONArray("Value");
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonRequest = jsonArr.getJSONObject(i);
                manualRouteValues.put("customer_id", jsonRequest.getInt("customerId"));
                manualRouteValues.put("name", jsonRequest.getString("name"));
                manualRouteValues.put("customer_code", jsonRequest.getString("customerCode"));
                manualRouteValues.put("customer_contact", jsonRequest.getString("customerContact"));
                manualRouteValues.put("customer_email", jsonRequest.getString("customerEmail"));
                manualRouteValues.put("customer_clinic_add", jsonRequest.getString("customerClinicAdd"));
                manualRouteValues.put("customer_clinic_lat", jsonRequest.getString("customerClinicLat"));
                manualRouteValues.put("customer_clinic_lon", jsonRequest.getString("customerClinicLon"));
                manualRouteValues.put("customer_area", jsonRequest.getString("customerArea"));
                manualRouteValues.put("customer_area_id", jsonRequest.getInt("customerAreaId"));
                manualRouteValues.put("customer_discount", jsonRequest.getDouble("customerDiscount"));
                // The route date is normalised through Common.parseDateForDB before storage, as
                // the doctor and order rows elsewhere in this class are.
                manualRouteValues.put("route_date", Common.parseDateForDB(jsonRequest.getString("routeDate")));
                // Every manual route row is inserted with the same fixed visit_status value that
                // the doctor rows also use.
                manualRouteValues.put("visit_status", "3");
                manualRouteDBML.insertManualRoute(manualRouteValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // PHARMACY LIST NETWORK CALL
        try {
            AppLog.Debug("Pharmacy List Network Call!");
            // The pharmacy call takes the user id cast to int, unlike the String form used for the
            // manual route call just above.
            JSONArray jsonArr = api.getAllPharmaList((int) prefs.getUserID()).getJSONArray("Value");
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonRequest = jsonArr.getJSONObject(i);
                // All twelve pharmacy fields are required; ids are stored as ints and coordinates
                // as strings.
                pharmacyValues.put("pharma_id", jsonRequest.getInt("pharmaId"));
                pharmacyValues.put("pharma_name", jsonRequest.getString("pharmaName"));
                pharmacyValues.put("pharma_code", jsonRequest.getString("pharmaCode"));
                pharmacyValues.put("pharma_cell", jsonRequest.getString("pharmaCell"));
                pharmacyValues.put("pharma_phone", jsonRequest.getString("pharmaPhone"));
                pharmacyValues.put("pharma_email", jsonRequest.getString("pharmaEmail"));
                pharmacyValues.put("pharma_add_1", jsonRequest.getString("pharmaAdd1"));
                pharmacyValues.put("pharma_add_2", jsonRequest.getString("pharmaAdd2"));
                pharmacyValues.put("pharma_lat", jsonRequest.getString("pharmaLat"));
                pharmacyValues.put("pharma_lon", jsonRequest.getString("pharmaLon"));
                pharmacyValues.put("pharma_area", jsonRequest.getString("pharmaArea"));
                pharmacyValues.put("pharma_area_id", jsonRequest.getInt("pharmaAreaId"));
                pharmacyDBML.insertPharmacist(pharmacyValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full sync for a field user. It clears tables through EmptyDB, refills the manual route and
     * pharmacies, and then parses one getAllEmployeeLoginData response. That response must hold
     * doctorsList, productBrand, product, template, customerCategory, customerType, customerClass,
     * area, town1 and orderDiscounts. geoFenceList and routeDetail are optional. Any JSON failure
     * stops the remaining sections and returns false, keeping the rows already written.
     */
    public boolean PopulateNewMethod(){
        EmptyDB();
        JSONObject userObj;
        ApiHelper api = new ApiHelper(context);
        // The manual route and pharmacy results do not affect the boolean this method returns.
        populateManualRouteAndPharmacies(api);
        ContentValues cityVal = new ContentValues();
        ContentValues doctorValues = new ContentValues();
        ContentValues prodValues = new ContentValues();
        ContentValues geofenceContentValues = new ContentValues();
        ContentValues brandContentValues = new ContentValues();
        ContentValues questionContentValues = new ContentValues();

        ContentValues customerClassValues = new ContentValues();
        ContentValues customerCategoryValues = new ContentValues();
        ContentValues customerTypeValues = new ContentValues();

        ContentValues townVal = new ContentValues();
        ContentValues areaVal = new ContentValues();

        ContentValues templateValues = new ContentValues();

        ContentValues orderDiscounts = new ContentValues();
        ContentValues expenses = new ContentValues();
        ContentValues employeeRouteDetail = new ContentValues();

        try {

            AppLog.Debug("Doctor List network call!");
            userObj = api.getAllEmployeeLoginData(String.valueOf(prefs.getUserID()));

            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            // This re-parsed copy is not read again; the sections below use userObj directly. A
            // null response still throws here, NullPointerException rather than JSONException, and
            // is caught by the second handler.
            jsonObj = new JSONObject(userObj.toString());

            JSONObject valueObject = new JSONObject();

            valueObject = userObj.getJSONObject("Value");

            jsonArr = valueObject.getJSONArray("doctorsList");

            if (jsonArr.length() > 0) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonRequest = jsonArr.getJSONObject(i);
                    // The doctor id comes from CustomerId when present and from doctorId
                    // otherwise. If neither key exists, getInt throws and the rest of the sync is
                    // skipped.
                    if (jsonRequest.has("CustomerId")) {
                        doctorValues.put("doc_id", jsonRequest.getInt("CustomerId"));
                    } else {
                        doctorValues.put("doc_id", jsonRequest.getInt("doctorId"));
                    }
                    doctorValues.put("name", jsonRequest.getString("name"));
                    doctorValues.put("doc_code", jsonRequest.getString("code"));
                    doctorValues.put("doc_contact", jsonRequest.getString("phone"));

                    // The area name accepts either capitalisation of the key, BArea first.
                    if (jsonRequest.has("BArea"))
                        doctorValues.put("doc_area", jsonRequest.getString("BArea"));
                    else
                        doctorValues.put("doc_area", jsonRequest.getString("bArea"));

                    doctorValues.put("doc_email", jsonRequest.getString("email"));
                    doctorValues.put("doc_clinic_add_1", jsonRequest.getString("sAddress"));
                    doctorValues.put("doc_discount", jsonRequest.getDouble("discount"));
                    doctorValues.put("doc_clinic_lat", jsonRequest.getString("latitude"));
                    doctorValues.put("doc_clinic_lon", jsonRequest.getString("longitude"));
                    doctorValues.put("doc_area_id", jsonRequest.getInt("areaId"));
                    // customerTypeId is optional; optInt gives 0 when it is missing or not
                    // numeric.
                    doctorValues.put("customer_type_id", jsonRequest.optInt("customerTypeId"));
                    doctorValues.put("visit_status", "3");
                    doctorValues.put("route_master_id", jsonRequest.getInt("route_master_id"));
                    doctorValues.put("distance", jsonRequest.getDouble("distance"));
                    doctorValues.put("last_order", jsonRequest.getString("lastOrderAmount"));
                    // lastOrderDate is optional; optString yields an empty string when it is
                    // missing.
                    doctorValues.put("last_order_date", jsonRequest.optString("lastOrderDate"));
                    doctorValues.put("distributorId", jsonRequest.getString("distributorId"));
                    // The route date preference is rewritten for every doctor, so the last
                    // doctor's date is the one kept; an empty doctor list leaves the earlier
                    // preference unchanged.
                    prefs.setRouteDate(Common.parseDateForDB(jsonRequest.getString("date")));
                    doctorDB.insertDoctors(doctorValues);
                }
            }

            // Brands, products and templates below use the same keys and columns as
            // populateDbManager.
            jsonArr = valueObject.getJSONArray("productBrand");

            if (jsonArr.length() > 0) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObject1 = jsonArr.getJSONObject(i);
                    brandContentValues.put("brand_id", jsonObject1.getString("brandId"));
                    brandContentValues.put("brand_name", jsonObject1.getString("brandName"));
                    brandDBML.insertBrand(brandContentValues);
                }
            }

            jsonArr = valueObject.getJSONArray("product");

            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonRequest = jsonArr.getJSONObject(i);

                // Clearing per product matters because prod_disc_price and image_name are only put
                // conditionally.
                prodValues.clear(); // no value of the previous product carries over
                prodValues.put("prod_id", jsonRequest.getInt("productId"));
                prodValues.put("prod_type", jsonRequest.getInt("productTypeId"));
                prodValues.put("prod_name", jsonRequest.getString("productName"));
                prodValues.put("prod_code", jsonRequest.getString("productCode"));
                prodValues.put("prod_cost", jsonRequest.getDouble("costPrice"));

                if (jsonRequest.has("discountPerc"))
                    prodValues.put("prod_disc_price", jsonRequest.getDouble("discountPerc"));

                prodValues.put("product_category_id", jsonRequest.getInt("productCategoryId"));
                prodValues.put("brand_id", jsonRequest.getInt("brandId"));
                prodValues.put("brand_name", jsonRequest.getString("brandName"));
                // These four columns get the same fixed values for every product, as in
                // populateDbManager.
                prodValues.put("is_taxable", 1);
                prodValues.put("retail_price", 100);
                prodValues.put("is_tax_on", 1);
                prodValues.put("tax_percent", 0);
                prodValues.put("monthly_target", jsonRequest.getDouble("monthlyTarget"));
                prodValues.put("daily_target", jsonRequest.getDouble("dailyTarget"));
                prodValues.put("total_amount_achieved", jsonRequest.getDouble("totalAmountAchieved"));
                prodValues.put("amount_balance", jsonRequest.getDouble("amountBalance"));

                if (jsonRequest.has("productImageName")) {
                    if (jsonRequest.getString("productImageName") != null) {
                        prodValues.put("image_name", jsonRequest.getString("productImageName"));

                    }
                }
                prodDB.insertProducts(prodValues);
            }


            jsonArr = valueObject.getJSONArray("template");
            if (jsonArr.length() > 0) {

                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonRequest = jsonArr.getJSONObject(i);
                    templateValues.put("template_id", jsonRequest.getInt("templateId"));
                    templateValues.put("template_text", jsonRequest.getString("templateText"));
                    templateValues.put("template_code", jsonRequest.getString("templateCode"));

                    templateDB.insertTemplates(templateValues);
                }
            }

            jsonArr = valueObject.getJSONArray("customerCategory");
            if (jsonArr.length() > 0) {

                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObject1 = jsonArr.getJSONObject(i);
                    customerCategoryValues.put("customer_category_id", jsonObject1.getString("customerCategoryId"));
                    customerCategoryValues.put("customer_category_name", jsonObject1.getString("customerCategoryName"));
                    customerCategoryDBML.insertCustomerCategory(customerCategoryValues);
                }
            }

            jsonArr = valueObject.getJSONArray("customerType");
            if (jsonArr.length() > 0) {

                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObject1 = jsonArr.getJSONObject(i);
                    customerTypeValues.put("customer_type_id", jsonObject1.getString("customerTypeId"));
                    customerTypeValues.put("name", jsonObject1.getString("name"));
                    customerTypeDBML.insertCustomerType(customerTypeValues);
                }
            }

            jsonArr = valueObject.getJSONArray("customerClass");
            if (jsonArr.length() > 0) {

                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObject1 = jsonArr.getJSONObject(i);
                    customerClassValues.put("customer_class_id", jsonObject1.getString("customerClassId"));
                    customerClassValues.put("customer_class_name", jsonObject1.getString("customerClassName"));
                    customerClassDBML.insertCustomerClass(customerClassValues);
                }
            }
            jsonArr = valueObject.getJSONArray("area");

            if (jsonArr.length() > 0) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonRequest = jsonArr.getJSONObject(i);
                    areaVal.put("town_id", jsonRequest.getInt("townId"));
                    areaVal.put("area_name", jsonRequest.getString("areaName"));
                    areaVal.put("area_code", jsonRequest.getString("areaCode"));
                    areaVal.put("area_s_name", jsonRequest.getString("sName"));
                    areaVal.put("area_id", jsonRequest.getInt("areaId"));

                    areaDB.insertArea(areaVal);
                }
            }

            // Towns again come from "town1" in this response.
            jsonArr = valueObject.getJSONArray("town1");

            if (jsonArr.length() > 0) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonRequest = jsonArr.getJSONObject(i);
                    townVal.put("city_id", jsonRequest.getInt("cityId"));
                    townVal.put("town_code", jsonRequest.getString("townCode"));
                    townVal.put("town_name", jsonRequest.getString("townName"));
                    townVal.put("town_s_name", jsonRequest.getString("townSName"));

                    townDB.insertTown(townVal);
                }
            }

            jsonArr = valueObject.getJSONArray("orderDiscounts");
            if (jsonArr.length() > 0) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonRequest = jsonArr.getJSONObject(i);
                    // Discount slab keys are lower camel case here, while the standalone endpoint
                    // in populateCustomers uses capitalised keys.
                    orderDiscounts.put("SlabFrom", jsonRequest.getString("slabFrom"));
                    orderDiscounts.put("SlabTo", jsonRequest.getString("slabTo"));
                    orderDiscounts.put("DiscountPercentage", jsonRequest.getString("discountPercentage"));
                    doctorDB.insertOrderDiscounts(orderDiscounts);
                }
            }

            AppLog.Debug("Geofence List Network Call!");
            // Unlike the arrays above, a missing geoFenceList is skipped without error.
            if (valueObject.has("geoFenceList"))
            {
                jsonArr = valueObject.getJSONArray("geoFenceList");

                if (jsonArr.length() > 0) {

                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);

                        geofenceContentValues.put("geofence_name", jsonRequest.getString("geofenceName"));
                        geofenceContentValues.put("updated_on", jsonRequest.getString("geoFenceUpdatedOn"));
                        // Geofence coordinates are stored as doubles, while doctor and pharmacy
                        // coordinates are stored as strings.
                        geofenceContentValues.put("latitude", jsonRequest.getDouble("geoFenceLatitude"));
                        geofenceContentValues.put("longitude", jsonRequest.getDouble("geoFenceLongitude"));
                        geofenceDBML.insertGeofence(geofenceContentValues);
                    }
                }
            }

            // routeDetail is also optional; its four fields are stored as strings under
            // capitalised column names.
            if (valueObject.has("routeDetail"))
            {
                jsonArr = valueObject.getJSONArray("routeDetail");

                if (jsonArr.length() > 0) {

                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);

                        employeeRouteDetail.put("Day", jsonRequest.getString("day"));
                        employeeRouteDetail.put("AreaName", jsonRequest.getString("areaName"));
                        employeeRouteDetail.put("WeekNo", jsonRequest.getString("weekNo"));
                        employeeRouteDetail.put("NoOfShops", jsonRequest.getString("noOfShops"));
                        employeeRouteDetailDBML.insertEmployeeRouteDetail(employeeRouteDetail);
                    }
                }

                // The expense check is nested inside the routeDetail block, so expenses are read
                // only when routeDetail is present in the same response.
                if (valueObject.has("expenses"))
                {
                    jsonArr = valueObject.getJSONArray("expenses");

                    if (jsonArr.length() > 0) {

                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonRequest = jsonArr.getJSONObject(i);

                            // Expense rows need expenseId, expenseName and expenseCode; a missing
                            // one throws and ends the method with false.
                            expenses.put("expense_id", jsonRequest.getInt("expenseId"));
                            expenses.put("expense_name", jsonRequest.getString("expenseName"));
                            expenses.put("expense_code", jsonRequest.getString("expenseCode"));

                            expenseDB.insertExpense(expenses);
                        }
                    }
                }
            }

            // Reached only when every required array parsed; the two optional blocks may have been
            // skipped.
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rebuilds the customer-side tables from many single-list endpoints, each in its own try
     * block, so one failure does not stop the next. It runs populateDB first and ignores its
     * result, then clears tables and refills manual route and pharmacies. After that come thirteen
     * downloads: doctors, previous orders, geofences, brands, questions, areas, order discounts,
     * customer class, category and type, checklist master and detail, and answer criteria.
     */
    public boolean populateCustomers()
    {
        JSONObject userObj;

        // populateDB already empties the area table and reloads templates and towns before the
        // clears below run.
        populateDB();

        ApiHelper api = new ApiHelper(context);
        boolean result = false;
        // Cleared only by the doctor, brand and area sections; failures in the other sections are
        // logged without changing it.
        boolean sectionsOk = true;
        ContentValues cityVal = new ContentValues();
        ContentValues doctorValues = new ContentValues();
        ContentValues geofenceContentValues = new ContentValues();
        ContentValues orderDiscounts = new ContentValues();
        ContentValues orderStatusValues = new ContentValues();
        ContentValues brandContentValues = new ContentValues();
        ContentValues questionContentValues = new ContentValues();
        ContentValues areaVal = new ContentValues();

        ContentValues customerClassValues = new ContentValues();
        ContentValues customerCategoryValues = new ContentValues();
        ContentValues customerTypeValues = new ContentValues();
        ContentValues checkListDataMasterContentValues = new ContentValues();
        ContentValues checkListDataDetailContentValues = new ContentValues();
        ContentValues answerCriterValues = new ContentValues();



        try
        {
            // These clears share one try block, so an exception skips the remaining ones while the
            // downloads continue.
            manualRouteDBML.emptyTable();
            pharmacyDBML.emptyTable();
            doctorDB.emptyTable();
            routeMasterDB.emptyTable();
            routeDetailDB.emptyTable();
            orderDBML.emptyTable();
            geofenceDBML.emptyTable();
            brandDBML.emptyTable();
            checkListDataDetailDBML.emptyTable();
            checkListDataMasterDBML.emptyTable();
            questionDBML.emptyTable();
            areaDB.emptyTable();
        }
        catch (Exception e){e.printStackTrace();}

        populateManualRouteAndPharmacies(api);

        // DOCTOR LIST NETWORK CALL
        try {
            AppLog.Debug("Doctor List network call!");
            // This endpoint names several fields with capitals (Name, Code, Phone, SAddress,
            // Distance), unlike the doctorsList inside the login data, so the two doctor parsers
            // cannot share key names.
            userObj = api.getDoctorsListAll((int) prefs.getUserID());
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try {
                // A null response throws NullPointerException at toString, so the outer catch
                // runs; both catches clear sectionsOk in this section.
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0) {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);
                        // The doctor id key fallback matches PopulateNewMethod: CustomerId first,
                        // then doctorId.
                        if (jsonRequest.has("CustomerId")) {
                            doctorValues.put("doc_id", jsonRequest.getInt("CustomerId"));
                        } else {
                            doctorValues.put("doc_id", jsonRequest.getInt("doctorId"));
                        }
                        doctorValues.put("name", jsonRequest.getString("Name"));
                        doctorValues.put("doc_code", jsonRequest.getString("Code"));
                        doctorValues.put("doc_contact", jsonRequest.getString("Phone"));

                        if (jsonRequest.has("BArea"))
                            doctorValues.put("doc_area", jsonRequest.getString("BArea"));
                        else
                            doctorValues.put("doc_area", jsonRequest.getString("bArea"));

                        doctorValues.put("doc_email", jsonRequest.getString("email"));
                        doctorValues.put("doc_clinic_add_1", jsonRequest.getString("SAddress"));
                        doctorValues.put("doc_discount", jsonRequest.getDouble("discount"));
                        doctorValues.put("doc_clinic_lat", jsonRequest.getString("latitude"));
                        doctorValues.put("doc_clinic_lon", jsonRequest.getString("longitude"));
                        doctorValues.put("doc_area_id", jsonRequest.getInt("areaId"));
                        doctorValues.put("customer_type_id", jsonRequest.optInt("customerTypeId"));
                        doctorValues.put("visit_status", "3");
                        doctorValues.put("route_master_id", jsonRequest.getInt("route_master_id"));
                        doctorValues.put("distance", jsonRequest.getDouble("Distance"));
                        // As in PopulateNewMethod, the last doctor's date ends up in the route
                        // date preference.
                        prefs.setRouteDate(Common.parseDateForDB(jsonRequest.getString("date")));
                        doctorDB.insertDoctors(doctorValues);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                sectionsOk = false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            sectionsOk = false;
        }

        //PREVIOUS ORDER STATUS NETWORK CALL

        try
        {
            AppLog.Debug("Previous Order Status Network call! "+prefs.getUserID());
            userObj = api.getPreviousOrderStatus((int)prefs.getUserID());
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try
            {
                jsonObj = new JSONObject(userObj.toString());

                // optJSONArray returns null when "Value" is missing, so length() throws
                // NullPointerException, which the outer catch logs; this section does not affect
                // the returned result.
                if (jsonObj.optJSONArray("Value").length() > 0) {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);

                        // Order status rows keep the server ids as ints and pass both timestamps
                        // through Common.parseDateForDB.
                        orderStatusValues.put("status", jsonRequest.getInt("Status"));
                        orderStatusValues.put("om_id", jsonRequest.getInt("OmId"));
                        orderStatusValues.put("customer_id", jsonRequest.getInt("CustomerId"));
                        orderStatusValues.put("customer_name", jsonRequest.getString("CustomerName"));
                        orderStatusValues.put("customer_code", jsonRequest.getString("CustomerCode"));
                        orderStatusValues.put("sync_time", Common.parseDateForDB(jsonRequest.getString("SyncTime")));
                        orderStatusValues.put("route_date", Common.parseDateForDB(jsonRequest.getString("RouteDate")));

                        orderDBML.insertOrder(orderStatusValues);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        // Geofence LIST NETWORK CALL
        try
        {
            AppLog.Debug("Geofence List Network Call!");
            userObj = api.getGeofenceList((int)prefs.getUserID());
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try
            {
                // Geofence keys from this endpoint are capitalised, unlike geoFenceList in the
                // login data.
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0) {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);

                        geofenceContentValues.put("geofence_name",jsonRequest.getString("GeofenceName"));
                        geofenceContentValues.put("updated_on", jsonRequest.getString("GeoFenceUpdatedOn"));
                        geofenceContentValues.put("latitude",jsonRequest.getDouble("GeoFenceLatitude"));
                        geofenceContentValues.put("longitude", jsonRequest.getDouble("GeoFenceLongitude"));

                        geofenceDBML.insertGeofence(geofenceContentValues);

                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e){e.printStackTrace();}

        // BRAND LIST NETWORK CALL
        try
        {
            AppLog.Debug("Brand List Network Call!");
            // Brands are requested by user id and city id; a failure here clears sectionsOk.
            userObj = api.getBrandByEmployeeId((int)prefs.getUserID(),(int)prefs.getUserCityId());
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();


            try
            {
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0) {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);

                        brandContentValues.put("brand_id", jsonRequest.getString("brandId"));
                        brandContentValues.put("brand_name", jsonRequest.getString("brandName"));
                        brandDBML.insertBrand(brandContentValues);
                    }
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
                sectionsOk = false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            sectionsOk = false;
        }

        // QUESTION LIST NETWORK CALL
        try
        {
            AppLog.Debug("Question List Network Call!");
            // Questions use the same user and city ids as the brand call; each row links to a
            // product brand id stored as text.
            userObj = api.getQuestion((int)prefs.getUserID(),(int)prefs.getUserCityId());
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();


            try
            {
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0) {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);

                        questionContentValues.put("question_id", jsonRequest.getString("questionId"));
                        questionContentValues.put("question", jsonRequest.getString("question"));
                        questionContentValues.put("product_brand_id", jsonRequest.getString("productBrandId"));

                        questionDBML.insertQuestion(questionContentValues);
                    }
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // AREA LIST NETWORK CALL
        try
        {
            AppLog.Debug("Area list Network call!");
            // Areas are requested by user id and distributor id, after the area table was emptied
            // both in populateDB and above.
            userObj = api.getAreaListByDistributorId((int)prefs.getUserID(),(int)prefs.getUserDistributorId());
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try
            {
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0) {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);
                        areaVal.put("town_id", jsonRequest.getInt("townId"));
                        areaVal.put("area_name", jsonRequest.getString("areaName"));
                        areaVal.put("area_code", jsonRequest.getString("areaCode"));
                        areaVal.put("area_s_name", jsonRequest.getString("sName"));
                        areaVal.put("area_id", jsonRequest.getInt("areaId"));

                        areaDB.insertArea(areaVal);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sectionsOk = false;
            }
        }
        catch (Exception e){e.printStackTrace(); sectionsOk = false;}

        // ORDER DISCOUNTS NETWORK CALL
        try
        {
            // This method does not clear the order discount table before inserting these slabs.
            AppLog.Debug("Order Discounts List Network Call!");
            userObj = api.getOrderDiscounts();
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();


            try {
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0) {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);
                        // Slab keys are capitalised in this endpoint, unlike the lower camel case
                        // used in the login data.
                        orderDiscounts.put("SlabFrom", jsonRequest.getString("SlabFrom"));
                        orderDiscounts.put("SlabTo", jsonRequest.getString("SlabTo"));
                        orderDiscounts.put("DiscountPercentage", jsonRequest.getString("DiscountPercentage"));
                        doctorDB.insertOrderDiscounts(orderDiscounts);
                    }
                }
            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
        catch (Exception e){e.printStackTrace();}

        //Customer Class Start
        try
        {
            // The customer class, category and type tables are not cleared anywhere in this method
            // before these three downloads insert.
            AppLog.Debug("Customer Class List Network Call!");
            userObj = api.getCustomerClass();
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try
            {
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0)
                {
                    jsonArr = jsonObj.getJSONArray("Value");
                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);
                        // Class ids and names are stored as strings; a JSON failure here is logged
                        // and does not affect the result.
                        customerClassValues.put("customer_class_id",jsonRequest.getString("customerClassId"));
                        customerClassValues.put("customer_class_name",jsonRequest.getString("customerClassName"));
                        customerClassDBML.insertCustomerClass(customerClassValues);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        //Customer Class End

        //Customer Category Start
        try
        {
            AppLog.Debug("Customer Category List Network Call!");
            userObj = api.getCustomerCategory();
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try
            {
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0)
                {
                    jsonArr = jsonObj.getJSONArray("Value");
                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);
                        customerCategoryValues.put("customer_category_id",jsonRequest.getString("customerCategoryId"));
                        customerCategoryValues.put("customer_category_name",jsonRequest.getString("customerCategoryName"));
                        customerCategoryDBML.insertCustomerCategory(customerCategoryValues);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        //Customer Category End

        //Customer Type Start
        try
        {
            AppLog.Debug("Customer Type List Network Call!");
            userObj = api.getCustomerType();
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try
            {
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0)
                {
                    jsonArr = jsonObj.getJSONArray("Value");
                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);
                        customerTypeValues.put("customer_type_id",jsonRequest.getString("customerTypeId"));
                        customerTypeValues.put("name",jsonRequest.getString("name"));
                        customerTypeDBML.insertCustomerType(customerTypeValues);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        //Customer Type End


        //CHECK LIST DATA MASTER NETWORK CALL
        try
        {
            AppLog.Debug("Check List Data Master Network Call!");
            userObj = api.getCheckListDataMaster((int)prefs.getUserID());
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try
            {
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0)
                {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);
                        // Checklist master rows hold an int id and a name; detail rows below refer
                        // to them through checklist_master_id.
                        checkListDataMasterContentValues.put("checklist_master_id", jsonRequest.getInt("checkListMasterId"));
                        checkListDataMasterContentValues.put("checklist_name", jsonRequest.getString("checkListName"));
                        checkListDataMasterDBML.insertCheckListDataMaster(checkListDataMasterContentValues);
                    }
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        //CHECK LIST DATA DETAIL NETWORK CALL
        try
        {
            AppLog.Debug("Check List Data Detail Network Call!");
            userObj = api.getCheckListDataDetail((int)prefs.getUserID());
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try
            {
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0) {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);

                        checkListDataDetailContentValues.put("checklist_detail_id",jsonRequest.getInt("checkListDetailId"));
                        checkListDataDetailContentValues.put("checklist_master_id",jsonRequest.getInt("checkListMasterId"));
                        checkListDataDetailContentValues.put("question",jsonRequest.getString("question"));
                        // The point is read as a double and stored as text, so a point of 5
                        // becomes "5.0".
                        checkListDataDetailContentValues.put("point",String.valueOf(jsonRequest.getDouble("point")));
                        checkListDataDetailContentValues.put("answer_type",jsonRequest.getString("answerType"));

                        checkListDataDetailDBML.insertCheckListDataDetail(checkListDataDetailContentValues);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        //ANSWER CRITERIA DATA DETAIL NETWORK CALL

        try
        {
            AppLog.Debug("Answer Criteria List Data Detail Network Call!");
            userObj = api.getAnswerCriteria();
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try
            {
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0) {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);

                        // Each criterion links to a checklist detail through checklist_detail_id.
                        answerCriterValues.put("criteria_id",jsonRequest.getInt("criteriaId"));
                        answerCriterValues.put("criteria",jsonRequest.getString("criteria"));
                        answerCriterValues.put("checklist_detail_id",jsonRequest.getInt("checkListDetailId"));

                        answerCriteriaDBML.insertAnserCriteria(answerCriterValues);
                    }
                }
                // The only place result becomes true, reached once the answer criteria response
                // parses, including an empty list.
                result = true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The result needs the answer criteria call and the doctor, brand and area sections to
        // succeed. An empty answer criteria list also counts as success.
        return result && sectionsOk;
    }

    /**
     * Reloads only the product table from getProductListByBrandEmployeeId and returns true once
     * the response parses, even when it holds no products. Unlike the login-data parsers, it sets
     * no tax, target or image columns.
     */
    public boolean populateProductNew(){

        JSONObject userObj;
        boolean result = false;
        ApiHelper api = new ApiHelper(context);

        ContentValues prodValues = new ContentValues();

        try
        {
            // A failure while clearing is only logged. The download still runs, and can insert on
            // top of rows that were not removed. Only products are reloaded, so only they are
            // cleared.
            prodDB.emptyTable();
        }
        catch (Exception e){e.printStackTrace();}

        // PRODUCT LIST NETWORK CALL
        try {
            AppLog.Debug("Product List By Employee Brand network call!");
            // The same request is made by populateProducts and by the overload that takes a
            // ProgressCallback.
            userObj = api.getProductListByBrandEmployeeId((int) prefs.getUserID());
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try {
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0)
                {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);
                        prodValues.clear(); // no value of the previous product carries over
                        // Product keys from this endpoint are capitalised, except brandId and
                        // brandName.
                        prodValues.put("prod_id", jsonRequest.getInt("ProductId"));
                        prodValues.put("prod_type", jsonRequest.getInt("ProductTypeId"));
                        prodValues.put("prod_name", jsonRequest.getString("ProductName"));
                        prodValues.put("prod_code", jsonRequest.getString("ProductCode"));
                        prodValues.put("prod_cost", jsonRequest.getDouble("CostPrice"));

                        // The clear above keeps a missing DiscountPerc from reusing the previous
                        // product's value.
                        if (jsonRequest.has("DiscountPerc"))
                            prodValues.put("prod_disc_price", jsonRequest.getDouble("DiscountPerc"));

                        prodValues.put("product_category_id", jsonRequest.getInt("ProductCategoryId"));
                        prodValues.put("brand_id", jsonRequest.getInt("brandId"));
                        prodValues.put("brand_name", jsonRequest.getString("brandName"));

                        prodDB.insertProducts(prodValues);
                    }
                }

                // Set only after the whole list is inserted; a bad element leaves the earlier
                // products in the table and the result false.
                result = true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * This clears the sub customer, product and scheme tables and then refills them from eleven
     * separate calls. Each call is isolated in its own try block, so one failure does not stop the
     * next; any failure makes the result false.
     */
    public boolean populateProducts(){

        // The body makes ten downloads in this order: sub customer discount master and detail,
        // scheme areas and customers, average sales, products, scheme master and detail, trade
        // offers, and product categories.
        JSONObject userObj;
        ApiHelper api = new ApiHelper(context);

        ContentValues prodAvgContentValues = new ContentValues();
        ContentValues schemeMasterValues = new ContentValues();
        ContentValues schemeDetailValues = new ContentValues();
        ContentValues prodValues = new ContentValues();
        ContentValues subCustomerMasterVal = new ContentValues();
        ContentValues subCustomerDetailVal = new ContentValues();
        ContentValues schemeAreaVal = new ContentValues();
        ContentValues schemeCustomerVal = new ContentValues();
        ContentValues productCategoryVal = new ContentValues();
        ContentValues productTradeOffer = new ContentValues();
        // Set false by any download below that fails, so a table left empty is not reported as
        // filled.
        boolean isComplete = true;

        try
        {
            // Products are cleared here with emptyProductsAll, not with the emptyTable call used
            // in populateProductNew().
            subCustomerDBML.emptyTable();
            prodDB.emptyProductsAll();
            schemeDBML.emptyTable();
        }catch (Exception e){e.printStackTrace();}

        //  NETWORK CALL SUB CUSTOMER DISCOUNT MASTER
        try
        {
            AppLog.Debug("SubCustomer Discount Master Network call!");
            userObj = api.getSubCustomerDiscountMaster();
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try
            {
                jsonObj = new JSONObject(userObj.toString());

                // A missing "Value" makes optJSONArray return null, and the resulting
                // NullPointerException reaches the outer catch, which also sets isComplete false.
                if (jsonObj.optJSONArray("Value").length() > 0) {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);

                        subCustomerMasterVal.put("discount_id", jsonRequest.getInt("discountId"));
                        subCustomerMasterVal.put("customer_code", jsonRequest.getString("customerCode"));
                        subCustomerMasterVal.put("branch_code", jsonRequest.getString("branchCode"));

                        subCustomerDBML.insertSubCustomerDiscountMaster(subCustomerMasterVal);
                    }

                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                isComplete = false;
            }
        }
        catch (Exception e){e.printStackTrace(); isComplete = false;}


        //NETWORK CALL SUB CUSTOMER DISCOUNT DETAIL
        try
        {
            AppLog.Debug("SubCustomer Discount Detail Network call!");

            userObj = api.getSubCustomerDiscountDetail();
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();
            try
            {
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.optJSONArray("Value").length() > 0) {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);
                        subCustomerDetailVal.put("discount_id", jsonRequest.getInt("discountId"));
                        subCustomerDetailVal.put("discount_detail_id", jsonRequest.getInt("discountDetailId"));
                        // Both discount dates pass through Common.parseDateForDB before storage.
                        subCustomerDetailVal.put("date_from", Common.parseDateForDB(jsonRequest.getString("dateFrom")));
                        subCustomerDetailVal.put("date_to", Common.parseDateForDB(jsonRequest.getString("dateTo")));
                        subCustomerDetailVal.put("product_id", jsonRequest.getInt("productId"));
                        subCustomerDetailVal.put("discount_percent", jsonRequest.getDouble("discountPercent"));

                        subCustomerDBML.insertSubCustomerDiscountDetail(subCustomerDetailVal);
                    }

                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                isComplete = false;
            }
        }
        catch (Exception e){e.printStackTrace(); isComplete = false;}


        //SCHEME AREA LIST NETWORK CALL
        try
        {
            AppLog.Debug("Scheme Area List network call!");
            userObj = api.getSchemeArea();
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try
            {
                jsonObj = new JSONObject(userObj.toString());
                if (jsonObj.getJSONArray("Value").length() > 0)
                {
                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++)
                    {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);
                        schemeAreaVal.put("scheme_id",jsonRequest.getInt("schemeId"));
                        schemeAreaVal.put("area_id",jsonRequest.getInt("areaId"));
                        schemeDBML.insertSchemeArea(schemeAreaVal);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                isComplete = false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            isComplete = false;
        }

        //SCHEME CUSTOMER LIST NETWORK CALL
        try
        {
            AppLog.Debug("Scheme Customer List network call!");
            userObj = api.getSchemeCustomer();
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try
            {
                jsonObj = new JSONObject(userObj.toString());
                if (jsonObj.getJSONArray("Value").length() > 0)
                {
                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++)
                    {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);
                        schemeCustomerVal.put("scheme_id",jsonRequest.getInt("schemeId"));
                        schemeCustomerVal.put("customer_id",jsonRequest.getInt("customerId"));
                        schemeDBML.insertSchemeCustomer(schemeCustomerVal);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                isComplete = false;
            }
        }
        catch (Exception e){e.printStackTrace(); isComplete = false;}


        // Average Sales NETWORK CALL
        try {
            AppLog.Debug("Products Average Sales List Network Call!");
            // This call passes getUserID without the int cast that the other calls here use.
            userObj = api.getAverageSalesByEmployee(prefs.getUserID());
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try {
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0) {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);

                        // All three fields use optInt, so a missing value becomes 0 and a fraction
                        // is truncated: an AverageSale of 12.7 is stored as 12.
                        prodAvgContentValues.put("prod_id", jsonRequest.optInt("ProductId"));
                        prodAvgContentValues.put("customer_id", jsonRequest.optInt("CustomerId"));
                        prodAvgContentValues.put("average_sale", jsonRequest.optInt("AverageSale"));

                        prodDB.insertProductAverageSale(prodAvgContentValues);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                isComplete = false;
            }
        }
        catch (Exception e){e.printStackTrace(); isComplete = false;}


        // NETWORK CALL PRODUCT MASTER BY EMPLOYEE BRAND ID

        try {
            AppLog.Debug("Product List By Employee Brand network call!");
            userObj = api.getProductListByBrandEmployeeId((int)prefs.getUserID());
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try {
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0)
                {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);
                        // The product parsing matches populateProductNew(): capitalised keys,
                        // optional DiscountPerc, and no tax or target columns.
                        prodValues.clear(); // no value of the previous product carries over
                        prodValues.put("prod_id", jsonRequest.getInt("ProductId"));
                        prodValues.put("prod_type", jsonRequest.getInt("ProductTypeId"));
                        prodValues.put("prod_name", jsonRequest.getString("ProductName"));
                        prodValues.put("prod_code", jsonRequest.getString("ProductCode"));
                        prodValues.put("prod_cost", jsonRequest.getDouble("CostPrice"));

                        if (jsonRequest.has("DiscountPerc"))
                            prodValues.put("prod_disc_price", jsonRequest.getDouble("DiscountPerc"));

                        prodValues.put("product_category_id", jsonRequest.getInt("ProductCategoryId"));
                        prodValues.put("brand_id", jsonRequest.getInt("brandId"));
                        prodValues.put("brand_name", jsonRequest.getString("brandName"));

                        prodDB.insertProducts(prodValues);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                isComplete = false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            isComplete = false;
        }


        // SCHEME MASTER NETWORK CALL
        try {
            AppLog.Debug("Scheme Master network call!");
            userObj = api.getSchemeMasterAll();
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try {
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0)
                {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++)
                    {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);

                        schemeMasterValues.put("scheme_no", jsonRequest.getString("schemeNo"));
                        schemeMasterValues.put("circular_no", jsonRequest.getString("circularNo"));
                        schemeMasterValues.put("scheme_desc", jsonRequest.getString("description"));
                        schemeMasterValues.put("scheme_id", jsonRequest.getInt("schemeId"));
                        schemeMasterValues.put("scheme_type", jsonRequest.getInt("schemeType"));
                        // Scheme dates are normalised with Common.parseDateForDB; the discount
                        // value is stored as a double.
                        schemeMasterValues.put("scheme_from_date", Common.parseDateForDB(jsonRequest.getString("schemeFromDate")));
                        schemeMasterValues.put("scheme_to_date", Common.parseDateForDB(jsonRequest.getString("schemeToDate")));
                        schemeMasterValues.put("disc_value", jsonRequest.getDouble("discValue"));

                        schemeDBML.insertSchemeMaster(schemeMasterValues);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                isComplete = false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            isComplete = false;
        }

        // SCHEME DETAIL NETWORK CALL
        try {
            AppLog.Debug("Scheme Detail Network Call!");
            userObj = api.getSchemeDetailAll();
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try {
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0) {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);

                        schemeDetailValues.put("circular_no", jsonRequest.getString("circularNo"));
                        schemeDetailValues.put("scheme_id", jsonRequest.getInt("schemeId"));
                        // SchemeOnId, ApplyOn, ForEvery and SchemeTypeUnit start with a capital
                        // while the other keys do not; each key must match exactly.
                        schemeDetailValues.put("scheme_on_id", jsonRequest.getInt("SchemeOnId"));
                        schemeDetailValues.put("apply_on_id", jsonRequest.getInt("applyOnId"));
                        schemeDetailValues.put("apply_on", jsonRequest.getString("ApplyOn"));
                        schemeDetailValues.put("scheme_for_every", jsonRequest.getDouble("ForEvery"));
                        // The detail id is read and stored as a double, not an int.
                        schemeDetailValues.put("scheme_det_id", jsonRequest.getDouble("schemeDetId"));
                        schemeDetailValues.put("scheme_from_date", Common.parseDateForDB(jsonRequest.getString("schemeFromDate")));
                        schemeDetailValues.put("scheme_to_date", Common.parseDateForDB(jsonRequest.getString("schemeToDate")));
                        schemeDetailValues.put("disc_value", jsonRequest.getDouble("discValue"));
                        schemeDetailValues.put("scheme_type_unit", jsonRequest.getString("SchemeTypeUnit"));

                        schemeDBML.insertSchemeDetail(schemeDetailValues);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                isComplete = false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            isComplete = false;
        }

        // TRADE OFFER Network Call
        try {
            AppLog.Debug("TRADE OFFER Network Call!");
            userObj = api.getProductTradeOfferDetailAll((int)prefs.getUserID());
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try
            {
                jsonObj = new JSONObject(userObj.toString());
                if (jsonObj.getJSONArray("Value").length() > 0)
                {
                    jsonArr = jsonObj.getJSONArray("Value");
                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++)
                    {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);

                        // CustomerTypeId and Discount are kept as strings, the range bounds as
                        // ints and DiscountAmount as a double.
                        productTradeOffer.put("CustomerTypeId", jsonRequest.getString("CustomerTypeId"));
                        productTradeOffer.put("ProductId", jsonRequest.getInt("ProductId"));
                        productTradeOffer.put("RangeFrom", jsonRequest.getInt("RangeFrom"));
                        productTradeOffer.put("RangeTo", jsonRequest.getInt("RangeTo"));
                        productTradeOffer.put("Discount", jsonRequest.getString("Discount"));
                        productTradeOffer.put("DiscountAmount", jsonRequest.getDouble("DiscountAmount"));
                        prodDB.insertProductTradeDiscount(productTradeOffer);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                isComplete = false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            isComplete = false;
        }

        // Product Category NETWORK CALL
        try {
            AppLog.Debug("Product Category Network Call!");
            userObj = api.getProductCategory();
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try {
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0) {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);
                        // Categories are the last section; the method's return statement sits
                        // inside this block, so a failure here returns false regardless of
                        // isComplete.
                        productCategoryVal.put("prod_categ_id", jsonRequest.getInt("CategoryId"));
                        productCategoryVal.put("category_name", jsonRequest.getString("CategoryName"));

                        prodDB.insertProductCategory(productCategoryVal);
                    }
                }
                // The method returns true only when the product category section parses and no
                // earlier section failed; an empty category list still counts as parsed.
                return isComplete;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when the category response is missing, malformed or the call throws.
        return false;
    }

    /**
     * Clears the four delivery tables and downloads delivery masters and details for today's
     * system date. It then reads the customer ids back from the just-filled master table and, if
     * there are any, downloads the delivery sales master and detail for those customers. The
     * result comes from the delivery detail section, and it is overridden by the sales detail
     * section whenever that section runs.
     */
    public boolean populateOrderDelivery(){

        boolean result = false;
        JSONObject userObj;
        ApiHelper api = new ApiHelper(context);

        ContentValues deliveryMasterContentValues = new ContentValues();
        ContentValues deliveryDetailContentValues = new ContentValues();
        ContentValues deliverySalesMasterContentValues = new ContentValues();
        ContentValues deliverySalesDetailContentValues = new ContentValues();

        try
        {
            // The four clears share one try block; an exception skips the remaining ones, but the
            // downloads still run.
            deliveryMasterDBML.emptyTable();
            deliveryDetailDBML.emptyTable();
            deliverySalesMasterDBML.emptyTable();
            deliverySalesDetailDBML.emptyTable();
        }catch (Exception e){e.printStackTrace();}

        //  Delivery Master NETWORK CALL
        try
        {
            AppLog.Debug("Delivery Master network call!");
            // Masters are requested for the current system date from Common.getSystemDate.
            userObj = api.getDeliveryMaster(0,Common.getSystemDate());
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try
            {
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0) {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);

                        deliveryMasterContentValues.put("master_id", jsonRequest.getInt("masterId"));
                        deliveryMasterContentValues.put("route_id", jsonRequest.getInt("routeId"));
                        deliveryMasterContentValues.put("employee_id", jsonRequest.getInt("employeeId"));
                        // Unlike most sections in this class, sync time, route date and delivery
                        // date are stored exactly as received, without Common.parseDateForDB.
                        deliveryMasterContentValues.put("sync_time", jsonRequest.getString("syncTime"));
                        deliveryMasterContentValues.put("route_date", jsonRequest.getString("routeDate"));
                        deliveryMasterContentValues.put("doctor_id", jsonRequest.getInt("doctorId"));
                        deliveryMasterContentValues.put("customer_name", jsonRequest.getString("customerName"));
                        deliveryMasterContentValues.put("is_sync", jsonRequest.getInt("isSync"));
                        deliveryMasterContentValues.put("customer_latitude",jsonRequest.getString("customerLatitude"));
                        deliveryMasterContentValues.put("customer_longitude",jsonRequest.getString("customerLongitude"));
                        deliveryMasterContentValues.put("order_delivery_date", jsonRequest.getString("orderDeliveryDate"));
                        // The delivery time column is filled from orderTakenTime.
                        deliveryMasterContentValues.put("order_delivery_time", jsonRequest.getString("orderTakenTime"));
                        // Every master row gets the same single-space distance; nothing from the
                        // response sets it.
                        deliveryMasterContentValues.put("distance"," ");
                        deliveryMasterDBML.insertDeliveryMaster(deliveryMasterContentValues);
                    }
                }
            }
            catch (JSONException e)
            {
                // A failed master download is only logged and does not change result.
                e.printStackTrace();
            }
        }
        catch (Exception e){e.printStackTrace();}

        // Delivery detail NETWORK CALL
        try {
            AppLog.Debug("Delivery Detail network call!");
            userObj = api.getDeliveryDetail(0,Common.getSystemDate());
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

            try {
                jsonObj = new JSONObject(userObj.toString());

                if (jsonObj.getJSONArray("Value").length() > 0) {

                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                        JSONObject jsonRequest = jsonArr.getJSONObject(i);

                        deliveryDetailContentValues.put("detail_id", jsonRequest.getInt("detailId"));
                        deliveryDetailContentValues.put("master_id", jsonRequest.getInt("masterId"));
                        deliveryDetailContentValues.put("prod_id", jsonRequest.getInt("prodId"));
                        deliveryDetailContentValues.put("prod_avl", jsonRequest.getString("prodAvl"));
                        deliveryDetailContentValues.put("prod_foc", jsonRequest.getString("prodFoc"));
                        deliveryDetailContentValues.put("prod_quantity", jsonRequest.getInt("prodQty"));
                        deliveryDetailContentValues.put("prod_rate", jsonRequest.getString("prodRate"));
                        // The amount keeps its fractional part; a prodAmount of 12.7 is stored as 12.7.
                        deliveryDetailContentValues.put("amount", jsonRequest.getString("prodAmount"));
                        deliveryDetailContentValues.put("prod_name", jsonRequest.getString("prodName"));
                        deliveryDetailContentValues.put("prod_type", jsonRequest.getString("prod_type"));

                        deliveryDetailDBML.insertDeliveryDetail(deliveryDetailContentValues);
                    }
                }
                // Set once the detail response parses, even when it is empty.
                result = true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The sales calls depend on the master rows inserted above, so an empty or failed master
        // download means the two sales downloads are skipped.
        String customerId = deliveryMasterDBML.getDeliveryMasterAllCustomerId();

        //  DELIVERY SALES MASTER  NETWORK CALL

        if(!customerId.isEmpty())
        {
            // The last two characters are dropped before the ids are sent, so a non-empty string
            // shorter than two characters cannot pass this line.
            customerId = customerId.substring(0, customerId.length() - 2);
            String resultcust = "";
            // resultcust ends up equal to the trimmed id string.
            resultcust += customerId;

            AppLog.Error("CUSTOMER_ID"," "+resultcust);

            try {
                AppLog.Debug("Delivery Sales Master network call!");
                // The sales master call takes the same fixed 0, the trimmed ids and the system
                // date.
                userObj = api.getDeliverySalesMaster(0,resultcust,Common.getSystemDate());
                JSONObject jsonObj = new JSONObject();
                JSONArray jsonArr = new JSONArray();

                try {
                    jsonObj = new JSONObject(userObj.toString());

                    if (jsonObj.getJSONArray("Value").length() > 0) {

                        jsonArr = jsonObj.getJSONArray("Value");

                        for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                            JSONObject jsonRequest = jsonArr.getJSONObject(i);

                            deliverySalesMasterContentValues.put("master_id", jsonRequest.getInt("master_id"));
                            deliverySalesMasterContentValues.put("employee_id", jsonRequest.getInt("employee_id"));
                            deliverySalesMasterContentValues.put("sync_time", jsonRequest.getString("sync_time"));
                            deliverySalesMasterContentValues.put("customer_id", jsonRequest.getInt("customer_id"));
                            deliverySalesMasterContentValues.put("customer_name", jsonRequest.getString("Name"));
                            deliverySalesMasterContentValues.put("latitude", jsonRequest.getString("Latitude"));
                            deliverySalesMasterContentValues.put("longitude", jsonRequest.getString("Longitude"));
                            // IsSync is read as a boolean here, whereas the delivery master stores
                            // is_sync as an int.
                            deliverySalesMasterContentValues.put("is_sync", jsonRequest.getBoolean("IsSync"));
                            deliverySalesMasterContentValues.put("order_delivery_date", jsonRequest.getString("orderDeliveryDate"));

                            deliverySalesMasterDBML.insertDeliverySalesMaster(deliverySalesMasterContentValues);
                        }
                    }
                } catch (JSONException e) {
                    // A sales master failure is logged and does not change result.
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // DELIVERY SALES DETAIL NETWORK CALL

            try {
                AppLog.Debug("Delivery Sales Detail network call!");
                userObj = api.getDeliverySalesDetail(0,resultcust,Common.getSystemDate());
                JSONObject jsonObj = new JSONObject();
                JSONArray jsonArr = new JSONArray();

                try {
                    jsonObj = new JSONObject(userObj.toString());

                    if (jsonObj.getJSONArray("Value").length() > 0) {

                        jsonArr = jsonObj.getJSONArray("Value");

                        for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++) {
                            JSONObject jsonRequest = jsonArr.getJSONObject(i);

                            deliverySalesDetailContentValues.put("detail_id", jsonRequest.getInt("detail_id"));
                            deliverySalesDetailContentValues.put("master_id", jsonRequest.getInt("master_id"));
                            deliverySalesDetailContentValues.put("prod_id", jsonRequest.getInt("prod_id"));
                            // Sales detail rows take the product name from ProductName and the
                            // cost as a double.
                            deliverySalesDetailContentValues.put("prod_name", jsonRequest.getString("ProductName"));
                            deliverySalesDetailContentValues.put("prod_qty", jsonRequest.getInt("prod_qty"));
                            deliverySalesDetailContentValues.put("cost_price", jsonRequest.getDouble("CostPrice"));

                            deliverySalesDetailDBML.insertDeliverySalesDetail(deliverySalesDetailContentValues);
                        }
                    }
                    // When the ids exist, this section decides the result: true after a successful
                    // parse even if delivery detail failed, false on any failure here.
                    result = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }else
        {
            // With no customer ids the result stays as the delivery detail section left it.
            AppLog.Error("CUSTOMER_ID"," Customer ids not found.");
        }


        return result;
    }

    /**
     * Fetches employee settings and writes them into preferences. It returns true when the
     * response parses; an empty "Value" changes nothing and still returns true. A missing key or a
     * null response is caught by the single handler and returns false, keeping any settings
     * already written by earlier elements.
     */
    public boolean getEmployeeUpdatedPreferences(){

        boolean result = false;
        JSONObject userObj;
        ApiHelper api = new ApiHelper(context);

        try
        {
            AppLog.Debug("Template List network call!");
            userObj = api.getEmployeeUpdatedPreferences(String.valueOf(prefs.getUserID()));

            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArr = new JSONArray();

                jsonObj = new JSONObject(userObj.toString());

                // There is no inner JSONException handler here; a missing "Value" array is caught
                // by the outer catch and returns false.
                if (jsonObj.getJSONArray("Value").length() > 0)
                {
                    jsonArr = jsonObj.getJSONArray("Value");

                    for (int i = 0; i < jsonObj.getJSONArray("Value").length(); i++)
                    {
                        JSONObject jsonObject = jsonArr.getJSONObject(i);

                        // Each element overwrites the same five preferences, so with several
                        // elements the last one's values are kept.
                        prefs.setAllowOutideZoneOrders(jsonObject.getBoolean("allowOutsideZoneOrder"));
                        prefs.setPartialOrderAllowed(jsonObject.getBoolean("partialOrdersAllowed"));
                        prefs.setAllowOrdersWithoutPicture(jsonObject.getBoolean("allowOrdersWithoutPicture"));
                        prefs.setProductOrderingView(jsonObject.getString("productOrderingView"));
                        // outsideZoneDistance must be an integer-convertible value; getInt throws
                        // otherwise and the method returns false.
                        prefs.setOutsideZoneDistance(jsonObject.getInt("outsideZoneDistance"));
                    }
                }
            // Set after all elements are applied.
            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reloads products like populateProductNew() but reports progress to an optional callback. It
     * also skips any product id already present in the table. The callback runs synchronously on
     * the calling thread once per element, including skipped ones. An empty list produces no
     * callback calls and returns true.
     */
    public boolean populateProductNew(ProgressCallback progressCallback){
        boolean result = false;
        JSONObject userObj;
        ApiHelper api = new ApiHelper(context);

        ContentValues prodValues = new ContentValues();

        try {
            // This overload clears with emptyProductsAll, as populateProducts does.
            prodDB.emptyProductsAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AppLog.Debug("Product List By Employee Brand network call!");
            userObj = api.getProductListByBrandEmployeeId((int) prefs.getUserID());
            // A null response or a missing "Value" throws here and is caught below, returning
            // false.
            JSONObject jsonObj = new JSONObject(userObj.toString());

            if (jsonObj.getJSONArray("Value").length() > 0)
            {

                JSONArray jsonArr = jsonObj.getJSONArray("Value");
                int total = jsonArr.length();

                for (int i = 0; i < total; i++) {
                    // jsonObj is reused to hold the current product element from here on.
                    jsonObj = jsonArr.getJSONObject(i);
                    // Because the table was just emptied, this check skips a product id that
                    // repeats within the response: only its first occurrence is inserted.
                    if (!prodDB.isProductExists(jsonObj.getInt("ProductId")))
                    {

                        // The clear keeps a missing DiscountPerc from reusing the previous
                        // product's value.
                        prodValues.clear(); // no value of the previous product carries over
                        prodValues.put("prod_id", jsonObj.getInt("ProductId"));
                        prodValues.put("prod_type", jsonObj.getInt("ProductTypeId"));
                        prodValues.put("prod_name", jsonObj.getString("ProductName"));
                        prodValues.put("prod_code", jsonObj.getString("ProductCode"));
                        prodValues.put("prod_cost", jsonObj.getDouble("CostPrice"));

                        if (jsonObj.has("DiscountPerc"))
                            prodValues.put("prod_disc_price", jsonObj.getDouble("DiscountPerc"));

                        prodValues.put("product_category_id", jsonObj.getInt("ProductCategoryId"));
                        prodValues.put("brand_id", jsonObj.getInt("brandId"));
                        prodValues.put("brand_name", jsonObj.getString("brandName"));

                        prodDB.insertProducts(prodValues);

                    }
                    // Progress is the share of elements handled so far, truncated to a percent.
                    // For three products the callback receives 33, 66 and 100, since 2/3 × 100 is
                    // 66.67 and truncates to 66.
                    double ratio = (double) (i + 1) / total;
                    int progress = (int) (ratio * 100);

                    // A null callback is allowed; the loop then only inserts.
                    if (progressCallback != null)
                        progressCallback.onProgressUpdate(progress);
                }
            }
            // Any exception inside the loop skips this line, so the products inserted before the
            // failing element stay and false is returned.
            result = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
