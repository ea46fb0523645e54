// Stand-in for LottiePackage, a React Native package (lottie-react-native): no JS engine runs
// on the JVM, so it registers no native modules.
package com.airbnb.android.react.lottie;

import com.facebook.react.ReactPackage;

public class LottiePackage implements ReactPackage {
}
