/*
 * Plain serializable holder for status, upgrade, display-message and sharing values, with one
 * getter and setter per field and no logic of its own. Every field is a boxed type or String, so
 * any value never set stays null, and unboxing a null Integer or Long getter result into a
 * primitive throws NullPointerException. Instances are nested inside UserInfo and written to disk
 * through Java serialization, so the class shape matters for reading back saved data.
 */
package com.selsaza.bangladict.domain;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure; adding,
 * removing or retyping a field changes it, and previously serialized copies then fail to
 * deserialize with InvalidClassException.
 */
public class Information implements Serializable {
    private String status;
    private String message;
    /**
     * Compared by callers against numeric codes such as UserInfo.USER_STATUS_PAYMENT_NOT_CONFIRMED
     * (3); it is boxed, so compare with equals or unbox only after a null check.
     */
    private Integer userStatus;
    private String userFirstRegistrationDate;
    /**
     * Integer code, kept apart from the display string in latestAppVersion, so numeric comparison
     * does not need to parse text.
     */
    private Integer latestAppVersionCode;
    private String latestAppVersion;
    private String upgradeMessage;
    /**
     * Raw numeric code stored as given; this class defines no meaning for particular values and
     * performs no range check.
     */
    private Integer upgradeType;
    /**
     * Same Integer type as the elements of UserInfo's alreadyDisplayedMessageKeySet, so a key read
     * here can be looked up in or added to that set directly.
     */
    private Integer displayMessageKey;
    private String displayMessage;
    private String displayMessageTitle;
    private String displayMessageLink;
    private String displayMessageLinkTitle;
    /**
     * Long rather than Integer, so the value can exceed the int range; it is null until a setter
     * supplies it.
     */
    private Long statusCheckInterval;
    private String fbShareUrl;
    private String messageForReDownloadProblem;
    private String premiumUpgradeInstructionMsg;
    private String premiumUpgradeInstructionShortMsg;
    private String fbShareQuote;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }

    public String getUserFirstRegistrationDate() {
        return userFirstRegistrationDate;
    }

    public void setUserFirstRegistrationDate(String userFirstRegistrationDate) {
        this.userFirstRegistrationDate = userFirstRegistrationDate;
    }

    public Integer getLatestAppVersionCode() {
        return latestAppVersionCode;
    }

    public void setLatestAppVersionCode(Integer latestAppVersionCode) {
        this.latestAppVersionCode = latestAppVersionCode;
    }

    public String getLatestAppVersion() {
        return latestAppVersion;
    }

    public void setLatestAppVersion(String latestAppVersion) {
        this.latestAppVersion = latestAppVersion;
    }

    public String getUpgradeMessage() {
        return upgradeMessage;
    }

    public void setUpgradeMessage(String upgradeMessage) {
        this.upgradeMessage = upgradeMessage;
    }

    public Integer getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(Integer upgradeType) {
        this.upgradeType = upgradeType;
    }

    public Integer getDisplayMessageKey() {
        return displayMessageKey;
    }

    public void setDisplayMessageKey(Integer displayMessageKey) {
        this.displayMessageKey = displayMessageKey;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public String getDisplayMessageTitle() {
        return displayMessageTitle;
    }

    public void setDisplayMessageTitle(String displayMessageTitle) {
        this.displayMessageTitle = displayMessageTitle;
    }

    public String getDisplayMessageLink() {
        return displayMessageLink;
    }

    public void setDisplayMessageLink(String displayMessageLink) {
        this.displayMessageLink = displayMessageLink;
    }

    public String getDisplayMessageLinkTitle() {
        return displayMessageLinkTitle;
    }

    public void setDisplayMessageLinkTitle(String displayMessageLinkTitle) {
        this.displayMessageLinkTitle = displayMessageLinkTitle;
    }

    /**
     * Returns null when never set, so a caller assigning to a long must check first.
     */
    public Long getStatusCheckInterval() {
        return statusCheckInterval;
    }

    /**
     * Accepts null, which resets the field to the unset state.
     */
    public void setStatusCheckInterval(Long statusCheckInterval) {
        this.statusCheckInterval = statusCheckInterval;
    }

    public String getFbShareUrl() {
        return fbShareUrl;
    }

    public void setFbShareUrl(String fbShareUrl) {
        this.fbShareUrl = fbShareUrl;
    }

    public String getMessageForReDownloadProblem() {
        return messageForReDownloadProblem;
    }

    public void setMessageForReDownloadProblem(String messageForReDownloadProblem) {
        this.messageForReDownloadProblem = messageForReDownloadProblem;
    }

    public String getPremiumUpgradeInstructionMsg() {
        return premiumUpgradeInstructionMsg;
    }

    public void setPremiumUpgradeInstructionMsg(String premiumUpgradeInstructionMsg) {
        this.premiumUpgradeInstructionMsg = premiumUpgradeInstructionMsg;
    }

    public String getPremiumUpgradeInstructionShortMsg() {
        return premiumUpgradeInstructionShortMsg;
    }

    public void setPremiumUpgradeInstructionShortMsg(String premiumUpgradeInstructionShortMsg) {
        this.premiumUpgradeInstructionShortMsg = premiumUpgradeInstructionShortMsg;
    }

    public String getFbShareQuote() {
        return fbShareQuote;
    }

    public void setFbShareQuote(String fbShareQuote) {
        this.fbShareQuote = fbShareQuote;
    }
}
