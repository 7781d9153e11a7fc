package com.soltelin.globocomtapp.Model;

/**
 * One game as the pager adapter reads it.
 */
public class GameListModel {

    public String name;
    public String category;
    public String description;
    public String preview;
    public String imagePath;
    public String cpUrl;
}
