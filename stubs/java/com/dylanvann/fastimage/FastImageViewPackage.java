// Stand-in for FastImageViewPackage, a React Native package (react-native-fast-image): no JS engine runs
// on the JVM, so it registers no native modules.
package com.dylanvann.fastimage;

import com.facebook.react.ReactPackage;

public class FastImageViewPackage implements ReactPackage {
}
