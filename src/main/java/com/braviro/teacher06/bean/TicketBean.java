/*
 * Read-only holder for one ticket; NotUseedAdapter shows each through its cardlearns.
 */
package com.braviro.teacher06.bean;

/**
 * A study ticket (学习券) with its card.
 */
public class TicketBean {
    private String card_id;
    private CardlearnBean cardlearns;

    public String getCard_id() {
        return card_id;
    }

    public CardlearnBean getCardlearns() {
        return cardlearns;
    }
}
