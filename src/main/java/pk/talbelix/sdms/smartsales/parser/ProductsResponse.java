/*
 * Parses two catalogue responses, product lists and scheme lists, into bean lists. Each method
 * copies the response through a string, reads its "Value" array, and builds one bean per element
 * in order. All keys are read with strict get* calls, so the first element missing a key, or
 * holding a value of the wrong type, stops the loop. The beans collected before that element are
 * returned, and the exception's stack trace is printed.
 */
package pk.talbelix.sdms.smartsales.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.talbelix.sdms.smartsales.bean.Product;
import pk.talbelix.sdms.smartsales.bean.Scheme;
import pk.talbelix.sdms.smartsales.utilities.AppLog;

public class ProductsResponse {

	/**
	 * Returns an empty list when "Value" is missing or empty.
	 */
	public static ArrayList<Product> productsParser(JSONObject obj) {
		ArrayList<Product> productsList = new ArrayList<Product>();
		Product product;
		JSONObject jsonObj = new JSONObject();
		JSONArray arrValue = new JSONArray();
		try {
			jsonObj = new JSONObject(obj.toString());
			AppLog.Debug("1: " + jsonObj.toString());
			// The length check runs getJSONArray before the assignment, so a missing "Value"
			// throws here and skips the rest of the method.
			if (jsonObj.getJSONArray("Value").length() > 0) {
				arrValue = jsonObj.getJSONArray("Value");
				AppLog.Debug("2: " + arrValue);
				int len = jsonObj.getJSONArray("Value").length();
				AppLog.Debug("3: " + len);
				for (int i = 0; i < len; i++) {
					jsonObj = arrValue.getJSONObject(i);
					product = new Product();
					product.setProductID(jsonObj.getInt("ProductID"));
					product.setProductName(jsonObj.getString("ProductName"));
					product.setProdCode(jsonObj.getString("ProductCode"));
					// getInt keeps only the whole part of a decimal cost, so a CostPrice of 12.75
					// is stored as 12.
					product.setProdCostPrice(jsonObj.getInt("CostPrice"));
					productsList.add(product);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return productsList;
	}

	/**
	 * Follows the same copy, check and loop steps as productsParser, building Scheme beans from
	 * the "Value" array.
	 */
	public static ArrayList<Scheme> schemesListParser(JSONObject obj) {
		ArrayList<Scheme> schemeArrayList = new ArrayList<Scheme>();
		Scheme scheme;
		JSONObject jsonObj = new JSONObject();
		JSONArray arrValue = new JSONArray();
		try {
			jsonObj = new JSONObject(obj.toString());
			AppLog.Debug("1: " + jsonObj.toString());
			if (jsonObj.getJSONArray("Value").length() > 0) {
				arrValue = jsonObj.getJSONArray("Value");
				AppLog.Debug("2: " + arrValue);
				int len = jsonObj.getJSONArray("Value").length();
				AppLog.Debug("3: " + len);
				for (int i = 0; i < len; i++) {
					jsonObj = arrValue.getJSONObject(i);
					scheme = new Scheme();
					scheme.setProductName(jsonObj.getString("ProductName"));
					scheme.setSchemeFromDate(jsonObj.getString("schemeFromDate"));
					scheme.setSchemeToDate(jsonObj.getString("schemeToDate"));
					// Each number is read as a double and narrowed to float, so values beyond
					// float precision are rounded.
					scheme.setForEvery((float) jsonObj.getDouble("ForEvery"));
					scheme.setDiscValue((float) jsonObj.getDouble("discValue"));
					// The "discPerc" key feeds setDiscountValue, while "discValue" above feeds
					// setDiscValue.
					scheme.setDiscountValue((float) jsonObj.getDouble("discPerc"));
					schemeArrayList.add(scheme);
				}
			}
		} catch (JSONException e) {
			// A missing key in any scheme element ends parsing, and the schemes parsed before it
			// are returned.
			e.printStackTrace();
		}
		return schemeArrayList;
	}
}
