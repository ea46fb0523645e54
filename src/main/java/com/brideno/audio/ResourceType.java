package com.brideno.audio;

/**
 * Row kinds of the resource list; the value is the RecyclerView view type.
 */
public enum ResourceType {
    MP3(1),
    M4A(2),
    MOV(3),
    PDF(4),
    EPUB(5),
    DOCX(6),
    PNG(7),
    JPG(8),
    JPEG(9),
    UNKNOW(0);

    private final int value;

    ResourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ResourceType parse(int value) {
        for (ResourceType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOW;
    }
}
