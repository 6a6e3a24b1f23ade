/*
 * Keeps a list of Receipt records as one JSON string under the "PayloadList" key. Every add or
 * remove reads the whole list, changes it in memory and writes the whole list back.
 */
package com.cyvonor.mutantbox.storage;

import com.cyvonor.mutantbox.inappbilling.Purchase;
import com.cyvonor.mutantbox.mode.Receipt;
import com.cyvonor.mutantbox.mode.pay.Payparam;
import com.cyvonor.mutantbox.utils.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ReceiptStorage {

    public static void saveReceipt(Purchase purchase, Payparam param, String orderId, String extend){
        List<Receipt> payloadList = getPayloadList();
        Receipt receipt = new Receipt();
        receipt.setPurchase(purchase);
        receipt.setPayparam(param);
        receipt.setOrderId(orderId);

        receipt.setExtend(extend);
        payloadList.add(receipt);
        saveReceiptList(payloadList);
    }

	public static void saveReceiptList(List<Receipt> payloadList){
		Storage.getInstances().putString("PayloadList", JsonUtil.objetcToJson(payloadList));
	}

	public static List<Receipt> getPayloadList() {
        String jsonStr = Storage.getInstances().getString("PayloadList");
        // An absent key gives an empty ArrayList rather than null, so saveReceipt can always
        // append to the result.
        if (null != jsonStr) {
            return JsonUtil.jsonToList(jsonStr, new TypeToken<ArrayList<Receipt>>() {});
        }

        return new ArrayList<>();
    }

	public static void removeReceipt(String orderId) {
        List<Receipt> payloadList = getPayloadList();

        for (int i = 0; i < payloadList.size(); i++) {
            // orderId must be non-null because equals is called on it. Only the first matching
            // receipt is removed, so any duplicates stay. The list is written back only when a
            // match is found.
            if (orderId.equals(payloadList.get(i).getOrderId())) {
                payloadList.remove(i);
                saveReceiptList(payloadList);
                break;
            }
        }
	}
    
}
