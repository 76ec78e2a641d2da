/*
 * Turns numeric code strings from the server into display labels, built once from string-array
 * resources and kept in a lazily created shared instance. The constructor fills one inner map per
 * category, keyed by code, and registers each under a category name. getValue looks up the
 * category first, then the code, and falls back to an empty string.
 */
package cn.caldetro.emc.market.global;

import android.content.Context;

import cn.caldetro.emc.market.view.R;

import java.util.HashMap;
import java.util.Map;

public class Dictionaries {
	/**
	 * The outer key is a category name such as "dealType"; the inner map goes from a code string
	 * to its label.
	 */
	private Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
	
	private static Dictionaries mDictionaries = null;
	/**
	 * The instance is created on the first call only; later calls ignore their context, so labels
	 * always come from the resources of the first caller.
	 */
	public static Dictionaries getInstance(Context context){
		if(mDictionaries == null){
			mDictionaries = new Dictionaries(context);
		}
		return mDictionaries;
	}
	
	private Dictionaries(Context context){
		
		Map<String, String> userType = new HashMap<String, String>();
		// Codes "0" to "5" use array indexes 0 to 5, so the array must hold at least six items or
		// the constructor throws ArrayIndexOutOfBoundsException.
		String[] intentionLevels = context.getResources().getStringArray(R.array.dictionaries_intentionLevel);
		
		userType.put("0", intentionLevels[0]);
		userType.put("1", intentionLevels[1]);
		userType.put("2", intentionLevels[2]);
		userType.put("3", intentionLevels[3]);
		userType.put("4", intentionLevels[4]);
		userType.put("5", intentionLevels[5]);
		
		Map<String, String> isVisit = new HashMap<String, String>();
		String[] isVisits = context.getResources().getStringArray(R.array.dictionaries_isvisit);
		// Codes here start at 1, so code "1" takes index 0 and code "2" takes index 1.
		isVisit.put("1", isVisits[0]);
		isVisit.put("2", isVisits[1]);
		
		Map<String, String> callDirection = new HashMap<String, String>();
		String[] callDirections = context.getResources().getStringArray(R.array.dictionaries_callDirection);
		callDirection.put("0", callDirections[0]);
		callDirection.put("1", callDirections[1]);
		
		Map<String, String> dealType = new HashMap<String, String>();
		String[] dealTypes = context.getResources().getStringArray(R.array.dictionaries_dealType);
		// As above, codes "1" to "4" map to indexes 0 to 3.
		dealType.put("1", dealTypes[0]);
		dealType.put("2", dealTypes[1]);
		dealType.put("3", dealTypes[2]);
		dealType.put("4", dealTypes[3]);
		
		Map<String, String> phoneType = new HashMap<String, String>();
		String[] callStates = context.getResources().getStringArray(R.array.dictionaries_callState);
		phoneType.put("0", callStates[0]);
		phoneType.put("1", callStates[1]);
		
		map.put("callDirection", callDirection);
 		map.put("isVisit", isVisit);
 		// This map is registered as "intentionLevel", not under its variable name.
 		map.put("intentionLevel", userType);
 		map.put("dealType", dealType);
 		map.put("phoneType", phoneType);
	}
	
	/**
	 * Gives "" when either level misses. For example, getValue("dealType", "5") is "" because only
	 * codes 1 to 4 exist. A null type or key also misses.
	 */
	public String getValue(String type, String key){
		String result = "";
		if(map.containsKey(type)){
			Map<String, String> m_value = map.get(type);
			if(m_value.containsKey(key)){
				result = m_value.get(key);
			}
		}
		return result;
	}
}
