/*
 * Read-only holder for one course as the server sends it. It is Serializable, as are Teacher,
 * DetailBean and DocumentBean, so a whole course with its details and documents can travel in an
 * Intent or Bundle.
 */
package com.braviro.teacher06.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A course (lesson). is_free, is_buy and favorites are 1 for yes; is_comment is 0 once the
 * user has commented; duration is in seconds.
 */
public class CourseBean implements Serializable {
    private String id;
    private String name;
    private String image;
    /**
     * A string, so any arithmetic on the price must parse it first.
     */
    private String price;
    private String code;
    private String desp;
    private String category_name;
    /**
     * The teacher's name has two sources: this flat field and the nested teachers object.
     */
    private String teacher_name;
    private Teacher teachers;
    private int is_free;
    private int is_buy;
    private int is_comment;
    private int favorites;
    /**
     * Counts and star scores arrive as strings, except total_star, which is a double.
     */
    private String view_num;
    private String fav_num;
    /**
     * e.g. 3725 is 1 h 2 min 5 s.
     */
    private long duration;
    private String expired_time;
    private double total_star;
    private String desc_star;
    private String explain_star;
    private String service_star;
    private String comment_total;
    /**
     * Read by index, so the order the server sends matters; see DetailBean.
     */
    private List<DetailBean> details;
    private List<DocumentBean> documents;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getCode() {
        return code;
    }

    public String getDesp() {
        return desp;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public Teacher getTeachers() {
        return teachers;
    }

    public int getIs_free() {
        return is_free;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public int getFavorites() {
        return favorites;
    }

    public String getView_num() {
        return view_num;
    }

    public String getFav_num() {
        return fav_num;
    }

    public long getDuration() {
        return duration;
    }

    public String getExpired_time() {
        return expired_time;
    }

    public double getTotal_star() {
        return total_star;
    }

    public String getDesc_star() {
        return desc_star;
    }

    public String getExplain_star() {
        return explain_star;
    }

    public String getService_star() {
        return service_star;
    }

    public String getComment_total() {
        return comment_total;
    }

    public List<DetailBean> getDetails() {
        return details;
    }

    public List<DocumentBean> getDocuments() {
        return documents;
    }

    /**
     * The course's teacher.
     */
    public static class Teacher implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
