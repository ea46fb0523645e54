// Stand-in for NetInfoPackage, a React Native package (@react-native-community/netinfo): no JS engine runs
// on the JVM, so it registers no native modules.
package com.reactnativecommunity.netinfo;

import com.facebook.react.ReactPackage;

public class NetInfoPackage implements ReactPackage {
}
