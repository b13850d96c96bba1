/*
 * Gson-filled category for a tab. num is a String, and recommend stays null when the JSON lacks
 * the key, so callers must check it before use.
 */
package com.priberen.game.entity;

import java.util.ArrayList;

/**
 * A category of the game or software tab, filled by Gson: its name, item count and recommended
 * items.
 */
public class AppCategray {
    private String name;
    private String num;
    private ArrayList<AppBeen> recommend;

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public ArrayList<AppBeen> getRecommend() {
        return recommend;
    }
}
