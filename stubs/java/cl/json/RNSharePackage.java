// Stand-in for RNSharePackage, a React Native package (react-native-share): no JS engine runs
// on the JVM, so it registers no native modules.
package cl.json;

import com.facebook.react.ReactPackage;

public class RNSharePackage implements ReactPackage {
}
