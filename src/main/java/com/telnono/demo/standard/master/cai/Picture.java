/*
 * Mutable holder for one picture's description, URL, base64 image and thumbnail, timestamp, and
 * gallery and saved flags, both starting false.
 */
package com.telnono.demo.standard.master.cai;

import java.util.Date;

public class Picture {
    public String strDescription;
    public String strURL;
    public String image64;
    public String thumb64;
    public Date datetime;
    public boolean bImageFromGallery;
    public boolean bSaved;

    public Picture() {
        bImageFromGallery = false;
        bSaved = false;
    }

}
