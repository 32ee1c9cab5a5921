/*
 * Carries a name, ID card number and bank account between screens. It is Serializable, with
 * setters, so it can be filled locally and put into an Intent or Bundle.
 */
package dradero.qxc.bean;

import java.io.Serializable;

/**
 * 换绑、解绑银行卡所需的实名信息
 */
public class ChangeBankMsg implements Serializable {

    private String name;
    private String idCard;
    private String bankAccount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }
}
