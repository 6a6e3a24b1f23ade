package com.cyvonor.mutantbox.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.cyvonor.mutantbox.constant.Constant;
import com.cyvonor.mutantbox.log.MsgLoger;
import com.cyvonor.mutantbox.storage.encrypt.AESUtil;
import com.cyvonor.mutantbox.storage.encrypt.AndroidKeyStoreEncrypter;

import java.security.KeyStore;

/**
 * Data storage class.
 * Provides storage in two ways: one is for plain text; another is for encrypted data,
 * which is meant only for small values, not for big data.
 */
public class Storage {
	
	
	private static final String TAG = Storage.class.getName();
	private static final int JELLY_BEAN_4_3 = Build.VERSION_CODES.JELLY_BEAN_MR2; // android version number of android4.3
	
	private static Storage mutntStorageinstance; // singleton pattern
	
	private SharedPreferences mySharedPreferences;
	private SharedPreferences.Editor editor;
	
	//for android4.3 keys store sections
	private KeyStore keyStore;
	private String alias;
	
	private Storage() { //official is : android 4.3 start to support AndroidKeyStore
        mySharedPreferences = Constant.applicationContext.getSharedPreferences("mutnt_box_auth",
                Context.MODE_PRIVATE);
        editor = mySharedPreferences.edit(); 
        
		// AndroidKeyStore is only used from API 18; below it keyStore stays null.
		if (Build.VERSION.SDK_INT >= JELLY_BEAN_4_3) {
			
			alias = Constant.applicationContext.getPackageName();
			
			keyStore = AndroidKeyStoreEncrypter.getAndroidKeyStore();
			
			// Without a key store, the encrypted put and get below do nothing and return null.
			if (keyStore == null) {
				return;
			}
			
			try {
				// The key store must be loaded before aliases can be checked or keys made; a
				// failed load is only logged.
				keyStore.load(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Runs on every construction but only generates a pair when the alias has none yet.
			AndroidKeyStoreEncrypter.createNewKeys(Constant.applicationContext, keyStore, alias); //create new keys if needed
		} 
	}

	/**
	 * Double-checked locking; the field is not volatile, so this relies on the constructor being
	 * done before the reference is seen.
	 */
	public static Storage getInstances() {
		
		if(mutntStorageinstance == null) {
			
			synchronized (Storage.class) {
				
				if(mutntStorageinstance == null) {
					
					mutntStorageinstance = new Storage();
				}
			}
		}
		
		return mutntStorageinstance;
	}
	
	
	
	/*******************
	 * store for orginal text
	 *******************
	 */
	
	
	//for string
	public void putString(String key, String value) {
		editor.putString(key, value);
        // commit() writes synchronously and blocks the caller until the value is on disk.
        editor.commit();
	}
	
	public String getString(String key) {
		// Returns null for a missing key; the other getters return 0, 0L or false instead, so
		// "unset" and a stored zero or false look the same.
		return mySharedPreferences.getString(key, null);
	}
	
	//for int
	public void putInteger(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}
	
	public int getInteger(String key) {
		return mySharedPreferences.getInt(key, 0);
	}
	
	//for long
	public void putLong(String key, Long value) {
		editor.putLong(key, value);
		editor.commit();
	}
	
	public Long getLong(String key) {
		return mySharedPreferences.getLong(key, 0L);
	}
	
	//for boolean type
	public void putBoolean(String key, Boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public Boolean getBoolean(String key) {
		return mySharedPreferences.getBoolean(key, false);
	}
	
	
	/*******************
	 * store for encrypted data 
	 *******************
	 */
	
	
	public void putEncryptedString(String key, String value) {
		String result = null;
		
		// keyStore is null below API 18 or when the store is unavailable, so the AESUtil branch is
		// never reached with this check first.
		if (keyStore == null) {
			return;
		}
		
		if (android.os.Build.VERSION.SDK_INT >= JELLY_BEAN_4_3) {
			
			try {
				
				result = AndroidKeyStoreEncrypter.encryptString(keyStore, alias, value);
			} catch (Exception e) {
				e.printStackTrace();
				MsgLoger.e(TAG, "exception", e);
			} 

		
		}  else {
			
			try {
				result = AESUtil.encrypt(alias, value);
			} catch (Exception e) {
				e.printStackTrace();
				MsgLoger.e(TAG, "exception", e);
			}  
		}
		
		// On any encryption failure the old stored value is left untouched.
		if (result == null) {
			return;
		}
		
		putString(key, result);
	}
	
	
	public String getDecryptString(String key) {
		
		String result = null;
		if (keyStore == null) {
			return null;
		}
		
		if (android.os.Build.VERSION.SDK_INT >= JELLY_BEAN_4_3) {
			try {
				// A missing key passes null to decryptString, which fails and ends up as a null
				// result.
				result = AndroidKeyStoreEncrypter.decryptString(keyStore, alias, getString(key));
			} catch (Exception e) {
				e.printStackTrace();
				MsgLoger.e(TAG, "exception", e);
			}
			
		} else {	
			try {
				
				result = AESUtil.decrypt(alias, getString(key));
			} catch (Exception e) {
				e.printStackTrace();
				MsgLoger.e(TAG, "exception", e);
			} 
		}
		
		return result;
	}
	
	/**
	 * Remove one key value item in storage
	 * @param key
	 */
	public void remove(String key) {
		MsgLoger.e(TAG, "cache remove key = " + key);
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * Clear all datas in storage 
	 */
	public void clear() {
		editor.clear();
		editor.commit();
	}

}
