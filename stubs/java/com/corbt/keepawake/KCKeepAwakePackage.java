// Stand-in for KCKeepAwakePackage, a React Native package (react-native-keep-awake): no JS engine runs
// on the JVM, so it registers no native modules.
package com.corbt.keepawake;

import com.facebook.react.ReactPackage;

public class KCKeepAwakePackage implements ReactPackage {
}
