/*
 * Turns server JSON responses into app beans. Each static parser copies its input, requires a
 * top-level "Value" array and maps every element to one bean. The daily route parser also merges
 * rows that share a doctor id into one entry. The customer and brand parsers also store their
 * parsed list through DBML helpers. On a JSONException the stack trace is printed and whatever was
 * built so far is returned, and the one instance method reads order masters from local storage
 * instead of JSON.
 */
package pk.talbelix.sdms.smartsales.parser;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.BaseActivity;
import pk.talbelix.sdms.smartsales.bean.AllEmployeeLocation;
import pk.talbelix.sdms.smartsales.bean.Brand;
import pk.talbelix.sdms.smartsales.bean.CustomerImage;
import pk.talbelix.sdms.smartsales.bean.DailyRoute;
import pk.talbelix.sdms.smartsales.bean.ManagerDs;
import pk.talbelix.sdms.smartsales.bean.MarketVisitBrandImage;
import pk.talbelix.sdms.smartsales.bean.MarketVisitCustomer;
import pk.talbelix.sdms.smartsales.bean.MarketVisitFeedback;
import pk.talbelix.sdms.smartsales.bean.RouteMaster;
import pk.talbelix.sdms.smartsales.bean.SalesDashboard;
import pk.talbelix.sdms.smartsales.dbml.BrandDBML;
import pk.talbelix.sdms.smartsales.dbml.MarketVisitCustomerDBML;
import pk.talbelix.sdms.smartsales.dbml.RouteMasterDBML;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class DailyRouteResponse {
    /**
     * Set afresh by getOrderMasterList on each call; none of the static parsers use it.
     */
    RouteMasterDBML routeMasterDBML;

    /**
     * Builds one DailyRoute per doctor id from the flat "Value" rows, where each row carries one
     * product (prodTypeId 1) or one gift (prodTypeId 2). Rows taken by the else branch append
     * their item to the listed entries for the same doctor instead of creating a new entry. A
     * JSONException stops parsing and returns the map filled so far, so an empty or missing
     * "Value" array gives an empty map.
     */
    public static HashMap<Integer, DailyRoute> dailyRouteListParser(JSONObject userObj) {
        HashMap<Integer, DailyRoute> taskList = new HashMap<Integer, DailyRoute>();
        // productsList keeps every entry added, in row order, and is what the append branch
        // searches; taskList holds only the latest entry per doctor id.
        ArrayList<DailyRoute> productsList = new ArrayList<DailyRoute>();

        JSONObject jsonObj = new JSONObject();
        JSONArray arrValue = new JSONArray();

        int doctID = 0;

        try {
            // Reparses userObj from its text form, so the rows read below come from a copy rather
            // than the caller's object.
            jsonObj = new JSONObject(userObj.toString());
            if (jsonObj.getJSONArray("Value").length() > 0) {
                arrValue = jsonObj.getJSONArray("Value");
                // len and arrValue are captured before the loop because jsonObj is reassigned to
                // each row inside it.
                int len = jsonObj.getJSONArray("Value").length();
                for (int i = 0; i < len; i++) {
                    jsonObj = arrValue.getJSONObject(i);
                    DailyRoute dailyRoute = new DailyRoute();
                    // optInt, optString and optDouble without defaults give 0, "" and NaN for
                    // absent keys, so a missing field never throws in this parser.
                    dailyRoute.setEmployeeId(jsonObj.optInt("employeeId"));
                    dailyRoute.setRouteDate(jsonObj.optString("routeDate"));
                    dailyRoute.setVisit_type(jsonObj.optInt("visit_type"));

                    dailyRoute.setDocContact(jsonObj.optString("docContact"));
                    dailyRoute.setRemarks(jsonObj.optString("remarks"));
                    dailyRoute.setDocClinicAdd(jsonObj.optString("docClinicAdd"));
                    dailyRoute.setDocName(jsonObj.optString("docName"));
                    dailyRoute.setTemplateId(jsonObj.optInt("template_id"));
                    dailyRoute.setDocClinicLon(jsonObj.optDouble("docClinicLon"));
                    dailyRoute.setDocClinicLat(jsonObj.optDouble("docClinicLat"));

                    // doctID is kept outside the row so the append branch can match entries by it;
                    // rows without doctor_id all share the key 0.
                    doctID = jsonObj.optInt("doctor_id");
                    dailyRoute.setDoctor_id(doctID);

                    int prodTypeId = jsonObj.optInt("prodTypeId");
                    dailyRoute.setProdTypeId(prodTypeId);


                    // Id and quantity are stored as strings so later rows can be joined onto them
                    // with commas. A prodTypeId other than 1 or 2 fills neither the product fields
                    // nor the gift fields.
                    if (prodTypeId == 1) {
                        dailyRoute.setProductQuantity(String.valueOf(jsonObj.optInt("prod_quantity")));
                        dailyRoute.setProdId(String.valueOf(jsonObj.optInt("prodId")));
                        // "ProductName" is used when present; otherwise "prodName" is used, which
                        // yields "" when that key is absent too.
                        if (jsonObj.has("ProductName")) {
                            dailyRoute.setProdName(jsonObj.optString("ProductName"));
                        } else {
                            dailyRoute.setProdName(jsonObj.optString("prodName"));
                        }
                    } else if (prodTypeId == 2) {
                        dailyRoute.setGiftQuantity(String.valueOf(jsonObj.optInt("prod_quantity")));
                        dailyRoute.setGiftId(String.valueOf(jsonObj.optInt("prodId")));
                        if (jsonObj.has("ProductName")) {
                            dailyRoute.setGiftName(jsonObj.optString("ProductName"));
                        } else {
                            dailyRoute.setGiftName(jsonObj.optString("prodName"));
                        }
                    }

                    // A row not already in productsList is listed and put under its doctor id, and
                    // HashMap.put replaces any earlier map entry for that id. Every other row goes
                    // to the append branch.
                    if (!productsList.contains(dailyRoute) && !productsList.contains(dailyRoute.getProdTypeId() == prodTypeId)) {
                        productsList.add(dailyRoute);
                        taskList.put(doctID, dailyRoute);

                        System.out.println("D " + jsonObj.optInt("doctor_id"));
                    } else {
                        // Append products or gifts to the entries already listed for this doctor
                        for (DailyRoute tem : productsList) {
                            // Every listed entry with this doctor id gets the item, so if several
                            // entries share the id, each one receives the same append.
                            if (tem.getDoctor_id() == doctID) {
                                // The row's own type routes the append to the product or gift
                                // fields. Ids and quantities are joined with commas and names with
                                // newlines, e.g. ids "12" then "7" become "12,7".
                                if (prodTypeId == 1) {
                                    tem.setProdId(tem.getProdId() + "," + dailyRoute.getProdId());
                                    tem.setProdName(tem.getProdName() + "\n" + dailyRoute.getProdName());
                                    tem.setProductQuantity(tem.getProductQuantity() + "," + dailyRoute.getProductQuantity());
                                } else if (prodTypeId == 2) {
                                    tem.setGiftId(tem.getGiftId() + "," + dailyRoute.getGiftId());
                                    tem.setGiftName(tem.getGiftName() + "\n" + dailyRoute.getGiftName());
                                    tem.setGiftQuantity(tem.getGiftQuantity() + "," + dailyRoute.getGiftQuantity());
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println(taskList.size());

        return taskList;
    }

    /**
     * Reads only the "date" of each row into a RouteMaster. getString throws on a row without
     * "date", which ends the loop and returns the dates read before it.
     */
    public static ArrayList<RouteMaster> getRouteMasterList(JSONObject userObj) {
        ArrayList<RouteMaster> routeMasterArrayList = new ArrayList<>();

        JSONObject jsonObj = new JSONObject();
        JSONArray arrValue = new JSONArray();

        try {
            jsonObj = new JSONObject(userObj.toString());
            // These debug lines log the whole copied response, then the array, then its length,
            // before any row is read.
            AppLog.Debug("1: " + jsonObj.toString());
            if (jsonObj.getJSONArray("Value").length() > 0) {
                arrValue = jsonObj.getJSONArray("Value");
                AppLog.Debug("2: " + arrValue);
                int len = jsonObj.getJSONArray("Value").length();
                AppLog.Debug("3: " + len);
                for (int i = 0; i < len; i++) {
                    jsonObj = arrValue.getJSONObject(i);
                    RouteMaster routeMaster = new RouteMaster();
                    routeMaster.setDate(jsonObj.getString("date"));
                    routeMasterArrayList.add(routeMaster);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return routeMasterArrayList;
    }

    /**
     * Maps each row to a SalesDashboard. Keys read with get* are required, and a missing one ends
     * parsing with only the rows read so far. Productivity, login and logout times, and amount are
     * read leniently.
     */
    public static ArrayList<SalesDashboard> getSalesDashbordData(JSONObject userObj, long employeeType) {
        ArrayList<SalesDashboard> salesDashboardArrayList = new ArrayList<>();

        JSONObject jsonObj = new JSONObject();
        JSONArray arrValue = new JSONArray();

        try {
            jsonObj = new JSONObject(userObj.toString());
            AppLog.Debug("1: " + jsonObj.toString());
            if (jsonObj.getJSONArray("Value").length() > 0) {
                arrValue = jsonObj.getJSONArray("Value");
                AppLog.Debug("2: " + arrValue);
                int len = jsonObj.getJSONArray("Value").length();
                AppLog.Debug("3: " + len);
                for (int i = 0; i < len; i++) {
                    jsonObj = arrValue.getJSONObject(i);
                    SalesDashboard salesDashboard = new SalesDashboard();
                    salesDashboard.setEmployeeId(jsonObj.getInt("employeeId"));
                    salesDashboard.setEmployeeName(jsonObj.getString("employeeName"));
                    salesDashboard.setEmployeeDailySale(jsonObj.getString("dailySale"));
                    salesDashboard.setEmployeeMonthlySale(jsonObj.getString("monthlySale"));
                    salesDashboard.setEmployeeDesignationId(jsonObj.getInt("designationId"));

                    salesDashboard.setEmployeeLatitude(jsonObj.getString("latitude"));
                    salesDashboard.setEmployeeLongitude(jsonObj.getString("longitude"));
                    // optDouble gives NaN for a missing productivity, which is stored as the text
                    // "NaN".
                    salesDashboard.setEmployeeProductivity(String.valueOf(jsonObj.optDouble("productivity")));

                    // opt returns null for an absent key, and String.valueOf turns that into the
                    // text "null". A JSON null value also prints as "null", so these fields are
                    // never Java null.
                    salesDashboard.setLoginDateTime(String.valueOf(jsonObj.opt("loginDateTime")));
                    salesDashboard.setLogoutDateTime(String.valueOf(jsonObj.opt("logoutDateTime")));
                    salesDashboard.setCustomerName(jsonObj.getString("customerName"));
                    salesDashboard.setAmount(String.valueOf(jsonObj.opt("amount")));
                    salesDashboard.setDesignationName(jsonObj.getString("designationName"));
                    salesDashboard.setEmployeeMonthlyTotalSales(jsonObj.getString("totalMonthlySales"));
                    salesDashboardArrayList.add(salesDashboard);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return salesDashboardArrayList;
    }

    /**
     * Every field is read with get*, so one incomplete row stops parsing and the list holds only
     * the rows before it.
     */
    public static ArrayList<AllEmployeeLocation> getAllEmployeeLocationData(JSONObject userObj) {
        ArrayList<AllEmployeeLocation> allEmployeeLocationArrayList = new ArrayList<>();

        JSONObject jsonObj = new JSONObject();
        JSONArray arrValue = new JSONArray();

        try {
            jsonObj = new JSONObject(userObj.toString());
            AppLog.Debug("1: " + jsonObj.toString());
            if (jsonObj.getJSONArray("Value").length() > 0) {
                arrValue = jsonObj.getJSONArray("Value");
                AppLog.Debug("2: " + arrValue);
                int len = jsonObj.getJSONArray("Value").length();
                AppLog.Debug("3: " + len);
                for (int i = 0; i < len; i++) {
                    jsonObj = arrValue.getJSONObject(i);
                    AllEmployeeLocation allEmployeeLocation = new AllEmployeeLocation();
                    allEmployeeLocation.setEmployeeId(jsonObj.getInt("employeeId"));
                    allEmployeeLocation.setEmployeeName(jsonObj.getString("employeeName"));
                    allEmployeeLocation.setDestinationId(jsonObj.getInt("designationId"));
                    allEmployeeLocation.setEmployeeLatitude(jsonObj.getString("latitude"));
                    allEmployeeLocation.setEmployeeLongitude(jsonObj.getString("longitude"));
                    allEmployeeLocation.setEmployeeLocationLastUpdatedOn(jsonObj.getString("locationLastUpdatedOn"));
                    allEmployeeLocationArrayList.add(allEmployeeLocation);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allEmployeeLocationArrayList;
    }

    /**
     * Parses customers and, only when the array is non-empty and every row parses, passes the
     * whole list to MarketVisitCustomerDBML for insertion. The list is returned either way.
     */
    public static ArrayList<MarketVisitCustomer> getCustomerByCityIdParser(Context context, JSONObject userObj) {
        ArrayList<MarketVisitCustomer> marketVisitCustomerArrayList = new ArrayList<>();

        JSONObject jsonObj = new JSONObject();
        JSONArray arrValue = new JSONArray();

        try {
            jsonObj = new JSONObject(userObj.toString());
            AppLog.Debug("1: " + jsonObj.toString());
            if (jsonObj.getJSONArray("Value").length() > 0) {
                // The helper is built only inside the non-empty branch, so an empty response never
                // reaches storage.
                MarketVisitCustomerDBML marketVisitCustomerDBML = new MarketVisitCustomerDBML(context);
                arrValue = jsonObj.getJSONArray("Value");
                AppLog.Debug("2: " + arrValue);
                int len = jsonObj.getJSONArray("Value").length();
                AppLog.Debug("3: " + len);
                for (int i = 0; i < len; i++) {
                    jsonObj = arrValue.getJSONObject(i);
                    MarketVisitCustomer marketVisitCustomer = new MarketVisitCustomer();
                    marketVisitCustomer.setCustomerId(jsonObj.getInt("customerId"));
                    marketVisitCustomer.setCustomerName(jsonObj.getString("name"));
                    marketVisitCustomer.setLatitude(jsonObj.getDouble("latitude"));
                    marketVisitCustomer.setLongitude(jsonObj.getDouble("longitude"));
                    marketVisitCustomer.setAreaId(jsonObj.getInt("areaId"));
                    marketVisitCustomer.setAreaName(jsonObj.getString("areaName"));
                    marketVisitCustomerArrayList.add(marketVisitCustomer);
                }
                // Insertion happens once, after the loop. A JSONException in any row skips it, so
                // this call writes nothing while the partial list is still returned.
                marketVisitCustomerDBML.insertMarkerVisitCustomer(marketVisitCustomerArrayList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return marketVisitCustomerArrayList;
    }

    /**
     * Same flow as getCustomerByCityIdParser, applied to brands: brandId and brandName are parsed,
     * then BrandDBML inserts the full list after the loop.
     */
    public static ArrayList<Brand> getBrandParser(Context context, JSONObject userObj) {
        ArrayList<Brand> brandArrayList = new ArrayList<>();

        JSONObject jsonObj = new JSONObject();
        JSONArray arrValue = new JSONArray();

        try {
            jsonObj = new JSONObject(userObj.toString());
            AppLog.Debug("1: " + jsonObj.toString());
            if (jsonObj.getJSONArray("Value").length() > 0) {
                BrandDBML brandDBML = new BrandDBML(context);
                arrValue = jsonObj.getJSONArray("Value");
                AppLog.Debug("2: " + arrValue);
                int len = jsonObj.getJSONArray("Value").length();
                AppLog.Debug("3: " + len);
                for (int i = 0; i < len; i++) {
                    jsonObj = arrValue.getJSONObject(i);
                    Brand brand = new Brand();
                    brand.setBrandId(jsonObj.getInt("brandId"));
                    brand.setBrandName(jsonObj.getString("brandName"));
                    brandArrayList.add(brand);
                }
                brandDBML.insertBrand(brandArrayList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return brandArrayList;
    }

    /**
     * Image rows need all four keys, read by the exact names below. Any missing key ends the loop
     * and keeps only the earlier rows.
     */
    public static ArrayList<CustomerImage> getCustomerImageParser(JSONObject userObj) {
        ArrayList<CustomerImage> customerImageArrayList = new ArrayList<>();

        JSONObject jsonObj = new JSONObject();
        JSONArray arrValue = new JSONArray();

        try {
            jsonObj = new JSONObject(userObj.toString());
            AppLog.Debug("1: " + jsonObj.toString());
            if (jsonObj.getJSONArray("Value").length() > 0) {
                arrValue = jsonObj.getJSONArray("Value");
                AppLog.Debug("2: " + arrValue);
                int len = jsonObj.getJSONArray("Value").length();
                AppLog.Debug("3: " + len);
                for (int i = 0; i < len; i++) {
                    jsonObj = arrValue.getJSONObject(i);
                    CustomerImage customerImage = new CustomerImage();
                    customerImage.setId(jsonObj.getInt("id"));
                    customerImage.setCustomerImage(jsonObj.getString("customerIamge"));
                    customerImage.setCustomerImagePath(jsonObj.getString("customerImagePath"));
                    customerImage.setBrandName(jsonObj.getString("brandName"));
                    customerImageArrayList.add(customerImage);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return customerImageArrayList;
    }

    /**
     * masterId and summary are required, while a missing date becomes "" through optString.
     * String.valueOf leaves that string as it is.
     */
    public static ArrayList<ManagerDs> getDailySummaryParser(JSONObject userObj) {
        ArrayList<ManagerDs> managerDsArrayList = new ArrayList<>();

        JSONObject jsonObj = new JSONObject();
        JSONArray arrValue = new JSONArray();

        try {
            jsonObj = new JSONObject(userObj.toString());
            AppLog.Debug("1: " + jsonObj.toString());
            if (jsonObj.getJSONArray("Value").length() > 0) {
                arrValue = jsonObj.getJSONArray("Value");
                AppLog.Debug("2: " + arrValue);
                int len = jsonObj.getJSONArray("Value").length();
                AppLog.Debug("3: " + len);
                for (int i = 0; i < len; i++) {
                    jsonObj = arrValue.getJSONObject(i);
                    ManagerDs managerDs = new ManagerDs();
                    managerDs.setMasterId(jsonObj.getInt("masterId"));
                    managerDs.setSummary(jsonObj.getString("summary"));
                    managerDs.setDate(String.valueOf(jsonObj.optString("date")));
                    managerDsArrayList.add(managerDs);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return managerDsArrayList;
    }

    /**
     * Only "comment" is read from each row; any other fields are ignored.
     */
    public static ArrayList<MarketVisitFeedback> getMarketVisitFeedbackParser(JSONObject userObj) {
        ArrayList<MarketVisitFeedback> marketVisitFeedbackArrayList = new ArrayList<>();

        JSONObject jsonObj = new JSONObject();
        JSONArray arrValue = new JSONArray();

        try {
            jsonObj = new JSONObject(userObj.toString());
            AppLog.Debug("1: " + jsonObj.toString());
            if (jsonObj.getJSONArray("Value").length() > 0) {
                arrValue = jsonObj.getJSONArray("Value");
                AppLog.Debug("2: " + arrValue);
                int len = jsonObj.getJSONArray("Value").length();
                AppLog.Debug("3: " + len);
                for (int i = 0; i < len; i++) {
                    jsonObj = arrValue.getJSONObject(i);
                    MarketVisitFeedback marketVisitFeedback = new MarketVisitFeedback();
                    marketVisitFeedback.setComment(jsonObj.getString("comment"));
                    marketVisitFeedbackArrayList.add(marketVisitFeedback);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return marketVisitFeedbackArrayList;
    }

    /**
     * Brand name, image name and image path are all required. A row lacking one stops the loop
     * with the images read so far.
     */
    public static ArrayList<MarketVisitBrandImage> getMarketVisitBrandImageParser(JSONObject userObj) {
        ArrayList<MarketVisitBrandImage> marketVisitBrandImageArrayList = new ArrayList<>();

        JSONObject jsonObj = new JSONObject();
        JSONArray arrValue = new JSONArray();

        try {
            jsonObj = new JSONObject(userObj.toString());
            AppLog.Debug("1: " + jsonObj.toString());
            if (jsonObj.getJSONArray("Value").length() > 0) {
                arrValue = jsonObj.getJSONArray("Value");
                AppLog.Debug("2: " + arrValue);
                int len = jsonObj.getJSONArray("Value").length();
                AppLog.Debug("3: " + len);
                for (int i = 0; i < len; i++) {
                    jsonObj = arrValue.getJSONObject(i);
                    MarketVisitBrandImage marketVisitBrandImage = new MarketVisitBrandImage();
                    marketVisitBrandImage.setBrandName(jsonObj.getString("brandName"));
                    marketVisitBrandImage.setImageName(jsonObj.getString("imageName"));
                    marketVisitBrandImage.setImagePath(jsonObj.getString("imagePath"));
                    marketVisitBrandImageArrayList.add(marketVisitBrandImage);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return marketVisitBrandImageArrayList;
    }

    /**
     * Unlike getCustomerByCityIdParser, this reads the capitalised keys "CustomerId" and "Name"
     * and leaves coordinates and area id unset. It also writes nothing to storage, and areaName is
     * optional.
     */
    public static ArrayList<MarketVisitCustomer> getManagerMarketCustomerParser(JSONObject userObj) {
        ArrayList<MarketVisitCustomer> marketVisitCustomerArrayList = new ArrayList<>();

        JSONObject jsonObj = new JSONObject();
        JSONArray arrValue = new JSONArray();

        try {
            jsonObj = new JSONObject(userObj.toString());
            AppLog.Debug("1: " + jsonObj.toString());
            if (jsonObj.getJSONArray("Value").length() > 0) {
                arrValue = jsonObj.getJSONArray("Value");
                AppLog.Debug("2: " + arrValue);
                int len = jsonObj.getJSONArray("Value").length();
                AppLog.Debug("3: " + len);
                for (int i = 0; i < len; i++) {
                    jsonObj = arrValue.getJSONObject(i);
                    MarketVisitCustomer marketVisitCustomer = new MarketVisitCustomer();
                    marketVisitCustomer.setCustomerId(jsonObj.getInt("CustomerId"));
                    marketVisitCustomer.setCustomerName(jsonObj.getString("Name"));
                    marketVisitCustomer.setAreaName(String.valueOf(jsonObj.optString("areaName")));
                    marketVisitCustomerArrayList.add(marketVisitCustomer);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return marketVisitCustomerArrayList;
    }

    /**
     * The only instance method, and the only one that reads local storage. It builds a
     * RouteMasterDBML from BaseActivity.context, keeps it in the field and returns that helper's
     * order master list. Any exception is printed and yields the empty list created before the
     * call.
     */
    public ArrayList<RouteMaster> getOrderMasterList() {
        routeMasterDBML = new RouteMasterDBML(BaseActivity.context);

        ArrayList<RouteMaster> routeMasterArrayList = new ArrayList<>();
        try {
            routeMasterArrayList = routeMasterDBML.getOrderMasterList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return routeMasterArrayList;
    }
}
