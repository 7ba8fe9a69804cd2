package com.brilelin.girlfriendphotoeditor.model;

/**
 * One promoted app: its name, image address and the address it opens.
 */
public class SkipAds {
    private final String
            name,
            image,
            path;

    public SkipAds(String name, String image, String path) {
        this.name = name;
        this.image = image;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPath() {
        return path;
    }
}
