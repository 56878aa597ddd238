/*
 * Holds the purse response that PurseActivity reads: the balance as a double and the VIP ticket
 * value as text, with a getter and setter for each field.
 */
package com.renvonor.jysstore.work.purse.model;

public class PurseData {
    private double balance;
    private String vipTickets;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getVipTickets() {
        return vipTickets;
    }

    public void setVipTickets(String vipTickets) {
        this.vipTickets = vipTickets;
    }

    @Override
    public String toString() {
        return "PurseData [balance=" + balance + ", vipTickets=" + vipTickets
                + "]";
    }
}
