/*
 * Read-only holder with getters only, so Gson alone sets the fields by name, including the nested
 * Label and Compilations objects and the AppBeen lists. Any list or object whose key is missing
 * stays null.
 */
package com.priberen.game.entity;

import java.util.ArrayList;

/**
 * The detail of one game or app, filled by Gson from the detail response's data. id is a String of
 * digits; compilations holds the collection the item belongs to.
 */
public class GameDetail {
    /**
     * This id is a String, unlike AppBeen's int id, so convert before comparing the two.
     */
    private String id;
    private String name;
    private String category;
    private String size;
    private String os;
    private String version;
    private String language;
    private String updateTime;
    private String gameIntroduce;
    private String icon;
    private String downLoadUrl;
    private String type;
    /**
     * Plain Strings, kept in JSON order.
     */
    private ArrayList<String> gamePhoto;
    /**
     * This list is passed to DetailStarAdapter, which calls size() on it at once, so it must be
     * non-null there.
     */
    private ArrayList<Label> labelList;
    private Compilations compilations;
    /**
     * It uses the same AppBeen type as the list screens, so the grid adapters can show it
     * unchanged.
     */
    private ArrayList<AppBeen> like;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getSize() {
        return size;
    }

    public String getOs() {
        return os;
    }

    public String getVersion() {
        return version;
    }

    public String getLanguage() {
        return language;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getGameIntroduce() {
        return gameIntroduce;
    }

    public String getIcon() {
        return icon;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public String getType() {
        return type;
    }

    public ArrayList<String> getGamePhoto() {
        return gamePhoto;
    }

    public ArrayList<Label> getLabelList() {
        return labelList;
    }

    public Compilations getCompilations() {
        return compilations;
    }

    public ArrayList<AppBeen> getLike() {
        return like;
    }

    /**
     * A label of the game; its id opens the label's game list.
     */
    public static class Label {
        /**
         * These field names keep the JSON spelling lableId and lableName, and renaming them would
         * stop Gson from filling them.
         */
        private String lableId;
        private String lableName;

        public String getLableId() {
            return lableId;
        }

        public String getLableName() {
            return lableName;
        }
    }

    /**
     * The collection the game belongs to. The id is a String because it travels as a string extra.
     */
    public static class Compilations {
        private String compilationsId;
        /**
         * compilationList reuses AppBeen, so IndexHejiAdapter can show it without conversion.
         */
        private ArrayList<AppBeen> compilationList;

        public String getCompilationsId() {
            return compilationsId;
        }

        public ArrayList<AppBeen> getCompilationList() {
            return compilationList;
        }
    }
}
