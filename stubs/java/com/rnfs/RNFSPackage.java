// Stand-in for RNFSPackage, a React Native package (react-native-fs): no JS engine runs
// on the JVM, so it registers no native modules.
package com.rnfs;

import com.facebook.react.ReactPackage;

public class RNFSPackage implements ReactPackage {
}
