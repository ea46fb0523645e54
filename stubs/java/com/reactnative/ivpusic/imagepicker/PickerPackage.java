// Stand-in for PickerPackage, a React Native package (react-native-image-crop-picker): no JS engine runs
// on the JVM, so it registers no native modules.
package com.reactnative.ivpusic.imagepicker;

import com.facebook.react.ReactPackage;

public class PickerPackage implements ReactPackage {
}
