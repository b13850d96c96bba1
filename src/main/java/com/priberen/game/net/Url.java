/*
 * Every endpoint is a fixed suffix on one shared BASE, so changing BASE moves all of them at once.
 */
package com.priberen.game.net;

/**
 * Request URLs. XINYOU and INDEX_MORE are prefixes: callers append the interface name and "/v1".
 */
public class Url {
    /**
     * BASE ends with a slash, so each suffix starts without one.
     */
    private static final String BASE = "http://m.appbox.example/gamebox/api/";

    public static final String INDEX = BASE + "v1/AppIndex";
    public static final String GAMEDETAIL = BASE + "v1/getGameInfo";
    public static final String GETDOWNLIST = BASE + "v1/getdownlist";
    public static final String GAMEANDSOFT = BASE + "v1/getCategoryGameList";
    public static final String HEJILIST = BASE + "v1/getCollectionList";
    public static final String GETCOLLECTIONDETAIL = BASE + "v1/getcollectiondetail";
    public static final String SEARCH = BASE + "v1/getSoGame";
    public static final String GETSOINDEX = BASE + "v1/getSoIndex";
    public static final String GETCATEGORYLIST = BASE + "v1/getCategorylist";
    /**
     * XINYOU and INDEX_MORE hold the same string as BASE and differ only in name.
     */
    public static final String XINYOU = BASE;
    public static final String INDEX_MORE = BASE;
}
