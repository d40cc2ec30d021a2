/*
 * Read-only holder for one comment from the server reply.
 */
package com.braviro.teacher06.bean;

/**
 * A course comment; users is the author (nickname and image), total_star is 1..5.
 */
public class CommentBean {
    private String body;
    /**
     * Kept as the server's string; no date parsing happens here.
     */
    private String created_at;
    private InfoBean users;
    private int total_star;

    public String getBody() {
        return body;
    }

    public String getCreated_at() {
        return created_at;
    }

    public InfoBean getUsers() {
        return users;
    }

    public int getTotal_star() {
        return total_star;
    }
}
