// Stand-in for RNFetchBlobPackage, a React Native package (rn-fetch-blob): no JS engine runs
// on the JVM, so it registers no native modules.
package com.RNFetchBlob;

import com.facebook.react.ReactPackage;

public class RNFetchBlobPackage implements ReactPackage {
}
