// Stand-in for SafeAreaContextPackage, a React Native package (react-native-safe-area-context): no JS engine runs
// on the JVM, so it registers no native modules.
package com.th3rdwave.safeareacontext;

import com.facebook.react.ReactPackage;

public class SafeAreaContextPackage implements ReactPackage {
}
