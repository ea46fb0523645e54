// Stand-in for ReactVideoPackage, a React Native package (react-native-video): no JS engine runs
// on the JVM, so it registers no native modules.
package com.brentvatne.react;

import com.facebook.react.ReactPackage;

public class ReactVideoPackage implements ReactPackage {
}
