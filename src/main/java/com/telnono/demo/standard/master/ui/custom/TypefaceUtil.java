/*
 * Loads the app's custom fonts from assets and applies them to TextViews, and reads string values
 * from theme attributes. resolveTypeface turns an integer index into an enum constant through
 * createInstance. getTypeface then builds the asset path from that constant's name and caches the
 * loaded Typeface in one static field per style, so each font file is read at most once per
 * process and shared by all callers. stringFromAttr returns "N/A" when there is no context or
 * theme, or when the attribute does not resolve.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class TypefaceUtil {

    /**
     * One cached Typeface per enum constant, each null until getTypeface first loads it. Being
     * static, they outlive any single Context.
     */
    private static Typeface UniCredit;
    private static Typeface UniCredit_light;
    private static Typeface UniCredit_medium;
    private static Typeface UniCredit_italic;
    private static Typeface UniCredit_light_italic;
    private static Typeface UniCredit_medium_italic;
    private static Typeface UniCredit_bold;
    private static Typeface UniCredit_bold_italic;

    /**
     * The typeface argument is an index into the enum's declaration order, and the Typeface set on
     * the view comes from the shared cache.
     */
    public static void resolveTypeface(TextView customTextView, Context context, int typeface) {

        TypefaceUniCredit type = TypefaceUniCredit.createInstance(typeface);
        customTextView.setTypeface(type.getTypeface(context));
    }

    public static String stringFromAttr(Context context, int attribute){

        String stringToReturn="N/A";
        TypedValue typedValue = new TypedValue();
        if(context == null){
            return stringToReturn;
        }
        if(context.getTheme() == null){
            return stringToReturn;
        }
        // References are followed (resolveRefs true), so an attribute pointing to a string
        // resource yields that string. A resolved attribute is expected to carry a string, because
        // typedValue.string is converted with toString.
        if(context.getTheme().resolveAttribute(attribute, typedValue, true)) {
            stringToReturn =  typedValue.string.toString();
        }
        return stringToReturn;
    }

    public enum TypefaceUniCredit {

        UNICREDIT(0),UNICREDIT_LIGHT(1),UNICREDIT_MEDIUM(2),UNICREDIT_ITALIC(3),UNICREDIT_LIGHT_ITALIC(4),
        UNICREDIT_MEDIUM_ITALIC(5),UNICREDIT_BOLD(6),UNICREDIT_BOLD_ITALIC(7);

        /**
         * Equals the constant's position in declaration order. createInstance looks constants up
         * by position through values(), not by this field.
         */
        int typeFaceId;

        TypefaceUniCredit(int faceId) {

            typeFaceId = faceId;
        }

        /**
         * Ids past the last index fall back to the first constant, e.g. 2 gives the third constant
         * and 8 or more gives the first. A negative id is not checked, and the array access throws
         * ArrayIndexOutOfBoundsException.
         */
        static TypefaceUniCredit createInstance(int typeFaceId) {

            if(typeFaceId < values().length)
                return values()[typeFaceId];

            return UNICREDIT;
        }

        /**
         * Each case checks its own static field and loads only while it is null, so repeated calls
         * return the same Typeface and the context is used only on the first load. The file name
         * is "fonts/" + name() + ".ttf", so renaming a constant changes which asset is read. The
         * default branch shares the first constant's cache.
         */
        public Typeface getTypeface(Context context) {

            switch (this){

                case UNICREDIT:
                default:{
                    if(UniCredit==null){
                        UniCredit = Typeface.createFromAsset(context.getAssets(), "fonts/" + this.name()+".ttf");
                    }
                    return UniCredit;
                }
                case UNICREDIT_LIGHT:{
                    if(UniCredit_light==null){
                        UniCredit_light = Typeface.createFromAsset(context.getAssets(), "fonts/" + this.name()+".ttf");
                    }
                    return UniCredit_light;
                }
                case UNICREDIT_MEDIUM:{
                    if(UniCredit_medium==null){
                        UniCredit_medium = Typeface.createFromAsset(context.getAssets(), "fonts/" + this.name()+".ttf");
                    }
                    return UniCredit_medium;
                }
                case UNICREDIT_ITALIC:{
                    if(UniCredit_italic==null){
                        UniCredit_italic = Typeface.createFromAsset(context.getAssets(), "fonts/" + this.name()+".ttf");
                    }
                    return UniCredit_italic;
                }
                case UNICREDIT_LIGHT_ITALIC:{
                    if(UniCredit_light_italic==null){
                        UniCredit_light_italic = Typeface.createFromAsset(context.getAssets(), "fonts/" + this.name()+".ttf");
                    }
                    return UniCredit_light_italic;
                }
                case UNICREDIT_MEDIUM_ITALIC:{
                    if(UniCredit_medium_italic==null){
                        UniCredit_medium_italic = Typeface.createFromAsset(context.getAssets(), "fonts/" + this.name()+".ttf");
                    }
                    return UniCredit_medium_italic;
                }
                case UNICREDIT_BOLD:{
                    if(UniCredit_bold==null){
                        UniCredit_bold = Typeface.createFromAsset(context.getAssets(), "fonts/" + this.name()+".ttf");
                    }
                    return UniCredit_bold;
                }
                case UNICREDIT_BOLD_ITALIC:{
                    if(UniCredit_bold_italic==null){
                        UniCredit_bold_italic = Typeface.createFromAsset(context.getAssets(), "fonts/" + this.name()+".ttf");
                    }
                    return UniCredit_bold_italic;
                }
            }
        }
    }


}
