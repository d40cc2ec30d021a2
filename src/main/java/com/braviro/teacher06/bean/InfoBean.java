/*
 * Serializable holder for a user's profile as the server sends it; CommentBean reuses it for
 * comment authors.
 */
package com.braviro.teacher06.bean;

import java.io.Serializable;

/**
 * The logged-in user (users/me); sex is "1" for male.
 */
public class InfoBean implements Serializable {
    private String image;
    private String nickname;
    private String sex;
    /**
     * Both totals are strings, so arithmetic on them needs parsing first.
     */
    private String buy_total;
    private String favorite_total;

    public String getImage() {
        return image;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getBuy_total() {
        return buy_total;
    }

    public String getFavorite_total() {
        return favorite_total;
    }
}
