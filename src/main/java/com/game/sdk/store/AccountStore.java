/*
 * Keeps the accounts that have logged in on this device, keyed by uid, and persists them as a
 * Base64-encoded JSON array under a single preference key. The singleton loads that array once,
 * when it is first created. Every save, update or remove then rewrites the whole array from
 * memory. saveAccount records each login by raising the count and stamping the current time.
 * getAccountList sorts by that stamp, newest first, so getLastAccount returns the most recent
 * login. UserAccountItem is the stored record and supplies its own JSON form.
 */
package com.game.sdk.store;

import android.text.TextUtils;

import com.game.sdk.app.UGApplicationWrapper;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.Base64;
import com.game.sdk.common.utils.StoreUtils;
import com.game.sdk.data.UUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountStore {

	private static AccountStore instance;
	private final String KEY = "ug.store.account";
	private final String PHONE_KEY = "ug.store.phone";

	/**
	 * The in-memory copy answers every read; the stored string is read only in the constructor.
	 */
	private Map<String, UserAccountItem> accounts;

	/**
	 * The map must exist before deserializeAccounts fills it from storage.
	 */
	private AccountStore() {
		accounts = new HashMap<String, AccountStore.UserAccountItem>();
		deserializeAccounts();
	}

	public static AccountStore getInstance() {
		if (instance == null) {
			instance = new AccountStore();
		}
		return instance;
	}

	/**
	 * A first login stores a count of 1, and a repeat login of a uid whose stored count is 4
	 * stores 5. The new current-time stamp moves the account to the head of getAccountList.
	 */
	public boolean saveAccount(UUser user) {
		try {
			int totalLoginCount = 1;
			if (accounts.containsKey(user.getUid())) {
				UserAccountItem item = accounts.remove(user.getUid());
				if (item != null) {
					totalLoginCount = item.getTotalLoginCount() + 1;
				}
			}
			accounts.put(user.getUid(),
					new UserAccountItem(user, System.currentTimeMillis(), totalLoginCount));
			serializeAccounts();
			return true;
		} catch (Exception e) {
			Log.e("XSDK", "saveAccount failed." + e.getMessage(), e);
			e.printStackTrace();
			return false;
		}
		
	}
	
	/**
	 * Only an existing uid is replaced; an unknown uid is not added, yet the store is still
	 * rewritten and true is returned.
	 */
	public boolean updateAccount(UserAccountItem item) {
		try {
			if (accounts.containsKey(item.getUid())) {
				accounts.put(item.getUid(), item);
			}
			serializeAccounts();
			return true;
		} catch (Exception e) {
			Log.e("XSDK", "updateAccount failed." + e.getMessage(), e);
			e.printStackTrace();;
			return false;
		}
		
	}

	public List<UserAccountItem> getAccountList() {
		List<UserAccountItem> users = new ArrayList<AccountStore.UserAccountItem>(
				accounts.values());
		// most recently logged-in account first
		Collections.sort(users, new Comparator<UserAccountItem>() {

			@Override
			public int compare(UserAccountItem lhs, UserAccountItem rhs) {
				// Returning the sign of the difference, rather than casting the long to int, keeps
				// large millisecond gaps from overflowing. For example, lhs at 2000 and rhs at
				// 1000 give off 1000, which returns -1, so lhs sorts first.
				long off = lhs.getLastLoginTime() - rhs.getLastLoginTime();
				if (off == 0) {
					return 0;
				} else if (off > 0) {
					return -1;
				} else {
					return 1;
				}
			}
		});
		return users;

	}

	public int getAccountSize() {
		return accounts.size();
	}

	/**
	 * Returns null when no account is stored; otherwise it returns the entry with the latest login
	 * time.
	 */
	public UserAccountItem getLastAccount() {
		List<UserAccountItem> users = getAccountList();
		if (users.size() > 0) {
			return users.get(0);
		} else {
			return null;
		}
	}
	
	public void removeAccount(UserAccountItem user) {
		// Removal is by uid, so any item carrying the same uid removes the stored entry.
		accounts.remove(user.getUid());
		serializeAccounts();
	}

	private void serializeAccounts() {
		JSONArray array = new JSONArray();
		for (UserAccountItem item : accounts.values()) {
			try {
				// An item that fails to convert is skipped, so it drops out of the stored copy
				// while it stays in memory.
				array.put(item.toJSONObject());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String data = Base64.encode(array.toString());
		StoreUtils.putString(
				UGApplicationWrapper.getCurrApplication(), KEY, data);
	}

	private void deserializeAccounts() {
		String value = StoreUtils.getString(
				UGApplicationWrapper.getCurrApplication(), KEY);
		// With nothing stored the map stays empty, and every list is empty until the first save.
		if (TextUtils.isEmpty(value)) {
			return;
		}
		value = Base64.decode(value);
		try {
			JSONArray array = new JSONArray(value);
			for (int i = 0; i < array.length(); i++) {
				// A later entry with the same uid overwrites an earlier one in the map.
				UserAccountItem item = new UserAccountItem();
				item.fromJSONObject(array.getJSONObject(i));
				accounts.put(item.getUid(), item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static class UserAccountItem {

		private String uid;
		private String name;
		private String token;
		private int accountType;
		/**
		 * These defaults hold only for an item built with the no-argument constructor before
		 * fromJSONObject fills it.
		 */
		private int totalLoginCount = 0;
		private long lastLoginTime = 0;

		public UserAccountItem() {

		}

		public UserAccountItem(UUser user, long lastLoginTime, int totalCount) {
			this.uid = user.getUid();
			this.name = user.getLoginName();
			this.token = user.getToken();
			this.accountType = user.getAccountType();
			this.lastLoginTime = lastLoginTime;
			this.totalLoginCount = totalCount;
		}

		public JSONObject toJSONObject() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			jsonObject.put("name", name);
			jsonObject.put("token", token);
			jsonObject.put("accountType", accountType);
			jsonObject.put("totalLoginCount", totalLoginCount);
			jsonObject.put("lastLoginTime", lastLoginTime);
			return jsonObject;
		}

		/**
		 * Missing keys fall back to optString and optInt defaults instead of throwing, so a record
		 * without totalLoginCount reads as 0.
		 */
		public void fromJSONObject(JSONObject jsonObject) {
			uid = jsonObject.optString("uid");
			name = jsonObject.optString("name");
			token = jsonObject.optString("token");
			accountType = jsonObject.optInt("accountType");
			totalLoginCount = jsonObject.optInt("totalLoginCount");
			lastLoginTime = jsonObject.optLong("lastLoginTime");
		}

		/**
		 * A name that starts with anything other than a letter, such as a digit, counts as a
		 * phone; an empty or null name does not.
		 */
		public boolean isPhone() {
			if (TextUtils.isEmpty(name)) {
				return false;
			} else {
				if (Character.isLetter(name.charAt(0))) {
					return false;
				} else {
					return true;
				}
			}
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public int getAccountType() {
			return accountType;
		}

		public void setAccountType(int accountType) {
			this.accountType = accountType;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public int getTotalLoginCount() {
			return totalLoginCount;
		}

		public void setTotalLoginCount(int totalLoginCount) {
			this.totalLoginCount = totalLoginCount;
		}

		public long getLastLoginTime() {
			return lastLoginTime;
		}

		public void setLastLoginTime(long lastLoginTime) {
			this.lastLoginTime = lastLoginTime;
		}

	}

}
