// Stand-in for TrackPlayer, a React Native package (react-native-track-player): no JS engine runs
// on the JVM, so it registers no native modules.
package com.guichaguri.trackplayer;

import com.facebook.react.ReactPackage;

public class TrackPlayer implements ReactPackage {
}
