package com.soltelin.globocomtapp.Model;

/**
 * One game of the game-list API (read by Gson; keys are the field names).
 */
public class GameListNewModel {

    private String name;
    private String category;
    private String description;
    private String preview;
    private String imagepath;
    private String cpurl;

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getPreview() {
        return preview;
    }

    public String getImagepath() {
        return imagepath;
    }

    public String getCpurl() {
        return cpurl;
    }
}
