package com.telnono.demo.standard.master.ui.discount;

/**
 * One row of the discount history: a title, the date as epoch milliseconds text and the value as
 * decimal text.
 */
public class discountItem {

    private String title;
    private String date;
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
