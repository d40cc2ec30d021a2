/*
 * Holds the card_id returned when a study card is added.
 */
package com.braviro.teacher06.bean;

public class StudyTicketBean {
    /**
     * 点卡添加返回
     */
    private String card_id;

}
