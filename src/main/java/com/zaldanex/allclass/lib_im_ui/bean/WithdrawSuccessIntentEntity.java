package com.zaldanex.allclass.lib_im_ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Route parameter of the withdraw-success page: "ali" or "bank", the account and the amount.
 * Written in Java so that callers may use both property syntax and setX().
 */
public class WithdrawSuccessIntentEntity implements Serializable {

    @SerializedName("type")
    private String type = "";

    @SerializedName("card_number")
    private String cardNumber = "";

    @SerializedName("money")
    private String money = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
