// Stand-in for ReactNativeBlobUtilPackage, a React Native package (react-native-blob-util): no JS engine runs
// on the JVM, so it registers no native modules.
package com.ReactNativeBlobUtil;

import com.facebook.react.ReactPackage;

public class ReactNativeBlobUtilPackage implements ReactPackage {
}
