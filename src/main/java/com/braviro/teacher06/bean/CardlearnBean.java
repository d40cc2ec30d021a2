/*
 * Read-only holder for the card part of a ticket; NotUseedAdapter passes it to OutTicketView for
 * each row.
 */
package com.braviro.teacher06.bean;

/**
 * The card behind a study ticket: its name and expiry.
 */
public class CardlearnBean {
    private String name;
    private String expired_at;

    public String getName() {
        return name;
    }

    public String getExpired_at() {
        return expired_at;
    }
}
