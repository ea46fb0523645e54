// Stand-in for Infer's Assertions (com.facebook.infer.annotation, used by React Native).
package com.facebook.infer.annotation;

public class Assertions {
    public static <T> T assertNotNull(T object) {
        if (object == null) {
            throw new AssertionError();
        }
        return object;
    }
}
