/*
 * Serializable per-install state: a map of users keyed by String, the current user's email,
 * install and last status-check dates, the latest Information, a registration id and the set of
 * message keys already displayed. A fresh instance carries an install date of construction time
 * and a last check date one day earlier. When an instance is read back through Java
 * deserialization, neither the field initializers nor the constructor run, so every field comes
 * solely from the stored stream.
 */
package com.selsaza.bangladict.domain;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserInfo implements Serializable {
	/**
	 * Starts empty rather than null for new instances, but setUserMap can replace it with any map,
	 * including null.
	 */
	private Map<String, User> userMap = new HashMap<String, User>();
	private String currentUserEmail;
	/**
	 * Captured once when a new object is built; deserialized objects keep the stored date instead.
	 */
	private Date appInstallationDate = Calendar.getInstance().getTime();
	private Date lastStatusCheckDate;
	private Information information;
	private Integer registrationId;
    private Set<Integer> alreadyDisplayedMessageKeySet;

	/**
	 * Numeric code matched against Information's userStatus value.
	 */
	public static final int USER_STATUS_PAYMENT_NOT_CONFIRMED = 3;

	/**
	 * Backdates the last status check by one calendar day: built at 10:00 on the 5th, it stores
	 * 10:00 on the 4th, so an elapsed-time check against it already sees a full day passed.
	 */
	public UserInfo() {
		// yesterday as last status check date
		Calendar instance = Calendar.getInstance();
		instance.add(Calendar.DAY_OF_MONTH, -1);
		lastStatusCheckDate = instance.getTime();

		// Created here rather than at the declaration, but with the same effect for new objects;
		// the setter can still replace it with null.
		alreadyDisplayedMessageKeySet = new HashSet<Integer>();
	}

    public Integer getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationId(Integer registrationId) {
		this.registrationId = registrationId;
	}

	public String getCurrentUserEmail() {
		return currentUserEmail;
	}

	public void setCurrentUserEmail(String currentUserEmail) {
		this.currentUserEmail = currentUserEmail;
	}

	public Map<String, User> getUserMap() {
		return userMap;
	}

	public void setUserMap(Map<String, User> userMap) {
		this.userMap = userMap;
	}

	public Date getAppInstallationDate() {
		return appInstallationDate;
	}

	public void setAppInstallationDate(Date appInstallationDate) {
		this.appInstallationDate = appInstallationDate;
	}

	public Date getLastStatusCheckDate() {
		return lastStatusCheckDate;
	}

	public void setLastStatusCheckDate(Date lastStatusCheckDate) {
		this.lastStatusCheckDate = lastStatusCheckDate;
	}

	public Information getInformation() {
		return information;
	}

	public void setInformation(Information information) {
		this.information = information;
	}

    /**
     * Returns the live set, so additions made by callers change this object's state directly.
     */
    public Set<Integer> getAlreadyDisplayedMessageKeySet() {
        return alreadyDisplayedMessageKeySet;
    }

    public void setAlreadyDisplayedMessageKeySet(Set<Integer> alreadyDisplayedMessageKeySet) {
        this.alreadyDisplayedMessageKeySet = alreadyDisplayedMessageKeySet;
    }
}
