// Stand-in for AsyncStoragePackage, a React Native package (@react-native-community/async-storage): no JS engine runs
// on the JVM, so it registers no native modules.
package com.reactnativecommunity.asyncstorage;

import com.facebook.react.ReactPackage;

public class AsyncStoragePackage implements ReactPackage {
}
