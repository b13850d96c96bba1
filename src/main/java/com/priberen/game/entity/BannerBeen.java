/*
 * Read-only banner holder with no setters, so Gson sets every field by name and the JSON keys must
 * match these field names.
 */
package com.priberen.game.entity;

/**
 * A banner, filled by Gson. adtype 1 opens jump as a URI, adtype 2 takes jump as a game id; type
 * is a String because it travels as a string extra.
 */
public class BannerBeen {
    private String image;
    private String region;
    /**
     * This is an int, so a missing key reads as 0, which matches neither of the two adtype values
     * named above.
     */
    private int adtype;
    private String jump;
    private String type;
    private String terrace;

    public String getImage() {
        return image;
    }

    public String getRegion() {
        return region;
    }

    public int getAdtype() {
        return adtype;
    }

    public String getJump() {
        return jump;
    }

    public String getType() {
        return type;
    }

    public String getTerrace() {
        return terrace;
    }
}
