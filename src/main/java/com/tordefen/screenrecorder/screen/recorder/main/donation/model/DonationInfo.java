/*
 * Mutable holder filled through setters; name starts null and amount and type zero until set. The
 * views print the amount with two decimals, so 5 shows as 5.00.
 */
package com.tordefen.screenrecorder.screen.recorder.main.donation.model;

/** One donation shown during a live: who gave, how much (dollars), and its type. */
public class DonationInfo {
    private String name;
    private float amount;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setType(int type) {
        this.type = type;
    }
}
