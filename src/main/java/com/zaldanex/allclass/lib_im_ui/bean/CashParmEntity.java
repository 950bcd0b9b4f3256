/*
 * Holds withdraw data that Gson writes into private fields. Only getters are exposed, so callers
 * read the parsed values but cannot change them.
 */
package com.zaldanex.allclass.lib_im_ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Withdraw rules and the bound account. A cardNumber of "0" means no account is bound. Written in
 * Java so that callers may use both property syntax and getX().
 */
public class CashParmEntity implements Serializable {

    /**
     * No field here has an initializer, so each stays null when its key is missing from the JSON.
     */
    @SerializedName("card_number")
    private String cardNumber;

    @SerializedName("identity_card")
    private String identityCard;

    @SerializedName("real_name")
    private String realName;

    @SerializedName("mobile")
    private String mobile;

    /**
     * The balance and withdraw limits stay strings exactly as sent, so a numeric check, such as an
     * amount against withdrawMin, needs parsing first.
     */
    @SerializedName("ingot_balance")
    private String ingotBalance;

    @SerializedName("withdraw_max")
    private String withdrawMax;

    @SerializedName("withdraw_min")
    private String withdrawMin;

    /**
     * The rule text and its page link may both be null when the server omits them.
     */
    @SerializedName("rule")
    private String rule;

    @SerializedName("rule_url")
    private String ruleUrl;

    public String getCardNumber() {
        return cardNumber;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public String getRealName() {
        return realName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIngotBalance() {
        return ingotBalance;
    }

    public String getWithdrawMax() {
        return withdrawMax;
    }

    public String getWithdrawMin() {
        return withdrawMin;
    }

    public String getRule() {
        return rule;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }
}
