/*
 * Carries two lists: strings in hotRecommend and AppBeen items in like. Each setter keeps the
 * caller's list reference itself, so later edits to that list show through the getter.
 */
package com.priberen.game.entity;

import java.util.ArrayList;

public class SearchBeen {
    private ArrayList<String> hotRecommend;
    private ArrayList<AppBeen> like;

    public ArrayList<String> getHotRecommend() {
        return hotRecommend;
    }

    public void setHotRecommend(ArrayList<String> hotRecommend) {
        this.hotRecommend = hotRecommend;
    }

    public ArrayList<AppBeen> getLike() {
        return like;
    }

    public void setLike(ArrayList<AppBeen> like) {
        this.like = like;
    }
}
