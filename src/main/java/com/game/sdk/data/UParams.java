package com.game.sdk.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GAMESDKMessage parameters
 * <p/>
 * Values are stored as strings; the typed getters parse them back.
 * 
 */

public class UParams {

	/**
	 * configuration items
	 */
	private Map<String, String> configs = new HashMap<String, String>();

	public UParams() {

	}

	/**
	 * Entries are copied, so later changes to the given map do not show here; null gives an empty
	 * set.
	 */
	public UParams(Map<String,String> configs) {
		this();
		if(configs!=null){
			for(String key:configs.keySet()){
				this.put(key, configs.get(key));
			}
		}
	}

	/**
	 * whether the key is configured
	 */
	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	/**
	 * String types of parameters into
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key, String value) {
		// A later put under the same key replaces the earlier value, whatever its type.
		configs.put(key, value);
	}

	/**
	 * Boolean value into the configuration items
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key, boolean value) {
		configs.put(key, String.valueOf(value));
	}

	/**
	 * integers into
	 * 
	 * @param key
	 * @param value
	 */
	public void put(String key, int value) {
		configs.put(key, value + "");
	}

	public void put(String key, long value) {
		configs.put(key, value + "");
	}

	public void put(String key, short value) {
		configs.put(key, value + "");
	}

	public void put(String key, float value) {
		configs.put(key, value + "");
	}

	public void put(String key, double value) {
		configs.put(key, value + "");
	}

	public void put(String key, byte value) {
		configs.put(key, value + "");
	}

	/**
	 * returns the String type of parameters
	 * 
	 * @param key
	 * @return
	 */
	public String getString(String key) {
		// Null means either no such key or a key stored with a null value.
		if (configs.containsKey(key)) {
			return configs.get(key);
		}
		return null;
	}

	/**
	 * returns an integer
	 * 
	 * @param key
	 * @return
	 */
	public int getInt(String key) {
		// Returns 0 both for an absent key and for text that is not an int, such as "1.5", unlike
		// the other getters, which return null.
		String value = getString(key);
		if(value==null){
			return 0;
		}
		int ret = 0;
		try {
			ret = Integer.parseInt(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * returns float
	 * 
	 * @param key
	 * @return
	 */
	public Float getFloat(String key) {
		String value = getString(key);
		if(value==null){
			return null;
		}
		// The -1 is never returned; a parse failure returns null.
		float ret = -1;
		try {
			ret = Float.parseFloat(value);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return ret;
	}

	/**
	 * returns double
	 * 
	 * @param key
	 * @return
	 */
	public Double getDouble(String key) {
		String value = getString(key);
		if(value==null){
			return null;
		}
		double ret = -1;
		try {
			ret = Double.parseDouble(value);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return ret;
	}

	/**
	 * back to long
	 * 
	 * @param key
	 * @return
	 */
	public Long getLong(String key) {
		String value = getString(key);
		if(value==null){
			return null;
		}
		long ret = -1;
		try {
			ret = Long.parseLong(value);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return ret;
	}

	/**
	 * returns a Boolean
	 * 
	 * @param key
	 * @return
	 */
	public Boolean getBoolean(String key) {
		String value = getString(key);
		if(value==null){
			return null;
		}
		boolean ret = false;
		try {
			// parseBoolean never throws: any text other than "true", ignoring case, gives false,
			// e.g. "1" gives false.
			ret = Boolean.parseBoolean(value);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return ret;
	}

	/**
	 * back to short
	 * 
	 * @param key
	 * @return
	 */
	public Short getShort(String key) {
		String value = getString(key);
		if(value==null){
			return null;
		}
		short ret = -1;
		try {
			ret = Short.parseShort(value);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return ret;
	}

	/**
	 * back to byte
	 * 
	 * @param key
	 * @return
	 */
	public Byte getByte(String key) {
		String value = getString(key);
		if(value==null){
			return null;
		}
		byte ret = -1;
		try {
			ret = Byte.parseByte(value);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return ret;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Order follows the HashMap, not insertion order.
		for (String key : configs.keySet()) {
			builder.append(key);
			builder.append("=");
			builder.append(configs.get(key));
			builder.append("\n");
		}
		return builder.toString();
	}

	public JSONObject toJSONOBject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		for (String key : configs.keySet()) {
			// Every value goes into the JSON as a string, e.g. 5 becomes "5"; a key holding null
			// is dropped by JSONObject.put.
			jsonObject.put(key, configs.get(key));
		}
		return jsonObject;
	}
}
