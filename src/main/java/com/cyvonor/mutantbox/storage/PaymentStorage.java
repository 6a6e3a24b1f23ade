/*
 * Keeps the in-app product SKU list and one Payparam in the shared Storage singleton, each as a
 * JSON string under its own fixed key. Each save replaces the previous value under that key.
 * Reading parses the string back, and returns null both when nothing was saved and when the JSON
 * cannot be parsed.
 */
package com.cyvonor.mutantbox.storage;

import com.cyvonor.mutantbox.mode.ResponseParser;
import com.cyvonor.mutantbox.mode.pay.Payparam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentStorage {
	
	private static String SP_INAPP_GOODS_PUCHASE_INFOS_KEY = "inapp_purchase_infos"; 
	private static String SP_INAPP_GOODS_SKUS_KEY = "inapp_skus"; 
	
	public static void saveSkus(List<String> skus) {
		String jsonStr = new JSONArray(skus).toString();
		Storage.getInstances().putString(SP_INAPP_GOODS_SKUS_KEY, jsonStr);
	}
	
	
	public static List<String> getSkus() {
		List<String> result = new ArrayList<String>();
		try {
			
			// A missing key gives null rather than an empty list, so callers must handle null
			// separately from "no SKUs".
			if(Storage.getInstances().getString(SP_INAPP_GOODS_SKUS_KEY) == null) {
				return null;
			}
			
			JSONArray jsonArr = new JSONArray(Storage.getInstances().getString(SP_INAPP_GOODS_SKUS_KEY));
			for(int i = 0; i < jsonArr.length(); i ++) {
				result.add(jsonArr.getString(i));
			}
			
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed stored JSON also yields null, the same result as an absent key.
			return null;
		}
	}
	
	
	public static void savePurchaseInfos(Payparam payparams) {
		Storage.getInstances().putString(SP_INAPP_GOODS_PUCHASE_INFOS_KEY, payparams.params2Json().toString());
	}
	
	
	public static Payparam getPurchaseInfos() {
		try {
			String jsonStr = Storage.getInstances().getString(SP_INAPP_GOODS_PUCHASE_INFOS_KEY);
			if (jsonStr == null) {
				return null;
			}
			JSONObject jsonObject = new JSONObject(jsonStr);
			// The Payparam is built by ResponseParser.json2Oject from the parsed object, the
			// reverse of the params2Json form written by savePurchaseInfos.
			Payparam payparams =  ResponseParser.json2Oject(new Payparam(), jsonObject);
			return payparams;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
