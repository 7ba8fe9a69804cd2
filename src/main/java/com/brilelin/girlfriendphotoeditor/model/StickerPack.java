/*
 * Holds one sticker pack as an unchangeable record. The pack, thumb and url strings and the isFree
 * flag are all final, set once by the constructor and exposed only through getters.
 */
package com.brilelin.girlfriendphotoeditor.model;

public class StickerPack {
    private final String
            pack,
            thumb,
            url;
    private final boolean
            isFree;

    public StickerPack(String pack, String thumb, String url, boolean isFree) {
        this.pack = pack;
        this.thumb = thumb;
        this.url = url;
        this.isFree = isFree;
    }

    public String getPack() {
        return pack;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFree() {
        return isFree;
    }
}
