// Stand-in for CodePush (npm package react-native-code-push): no JS bundle is downloaded or
// updated, so it registers no native modules.
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;

public class CodePush implements ReactPackage {
    public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
    }
}
