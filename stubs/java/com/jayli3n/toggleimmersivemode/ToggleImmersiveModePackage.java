// Stand-in for ToggleImmersiveModePackage, a React Native package (react-native-android-immersive-mode): no JS engine runs
// on the JVM, so it registers no native modules.
package com.jayli3n.toggleimmersivemode;

import com.facebook.react.ReactPackage;

public class ToggleImmersiveModePackage implements ReactPackage {
}
