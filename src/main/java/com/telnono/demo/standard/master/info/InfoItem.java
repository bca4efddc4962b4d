/*
 * Plain mutable holder with no logic: each setter stores its value as given and the matching
 * getter returns it unchanged. Nothing is checked, so unset text fields stay null.
 */
package com.telnono.demo.standard.master.info;

/**
 * One entry of the behaviour legend: icon, title, relevance label and description.
 */
public class InfoItem {

    /**
     * Stays 0 until setImageResource is called, because no default icon is chosen here.
     */
    private int imageResource;
    private String title;
    private String subTitle;
    private String description;

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
