// Stand-in for RNDeviceInfo, a React Native package (react-native-device-info): no JS engine runs
// on the JVM, so it registers no native modules.
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

public class RNDeviceInfo implements ReactPackage {
}
