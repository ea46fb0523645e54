/*
 * Supplies one process-wide React Native host with developer support turned off, a fixed list of
 * native packages, a custom UI implementation provider and "index.bundle" as the bundled script
 * asset. The instance is created lazily on the first getInstance call. The host's
 * createReactInstanceManager hands off to getAndCreateReactInstanceManager, which feeds all of
 * these settings into a ReactInstanceManagerBuilder and adds every package in list order. A bundle
 * file path is used when getJSBundleFile returns one; otherwise the asset name is used.
 */
package com.brideno.react;

import android.app.Application;

import cl.json.RNSharePackage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.ReactNativeBlobUtil.ReactNativeBlobUtilPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.apsl.versionnumber.RNVersionNumberPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.corbt.keepawake.KCKeepAwakePackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.UIImplementationProvider;
import com.github.yamill.orientation.OrientationPackage;
import com.guichaguri.trackplayer.TrackPlayer;
import com.horcrux.svg.SvgPackage;
import com.jayli3n.toggleimmersivemode.ToggleImmersiveModePackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.brideno.react.nativeModule.NativeComponentPackage;
import com.brideno.react.nativeModule.ReactNativeUIImplementationProvider;
import com.microsoft.codepush.react.CodePush;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.reactnativecommunity.androidprogressbar.RNCProgressBarPackage;
import com.reactnativecommunity.art.ARTPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.toolbarandroid.ReactToolbarPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.rnfs.RNFSPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;

import java.util.Arrays;
import java.util.List;

import org.linusu.RNGetRandomValuesPackage;
import org.wonday.pdf.RCTPdfView;

public class RNHostSingleton extends ReactNativeHost {
    private static RNHostSingleton instance = null;

    private RNHostSingleton(Application application) {
        super(application);
    }

    /**
     * The first call decides which Application the host uses; on later calls the argument is
     * ignored and the existing instance is returned.
     */
    public static RNHostSingleton getInstance(Application application) {
        if (instance == null) {
            instance = new RNHostSingleton(application);
        }
        return instance;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // With developer support off the builder gets no dev server or dev menu, so the script
        // comes from the bundle file or the asset chosen in getAndCreateReactInstanceManager.
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // Each call builds new package objects in a fixed-size list. The order here is the order
        // in which the builder receives them.
        return Arrays.<ReactPackage>asList(
                new RNDeviceInfo(),
                new PickerPackage(),
                new RNFSPackage(),
                new AsyncStoragePackage(),
                new RNCProgressBarPackage(),
                new ReactNativeBlobUtilPackage(),
                new MainReactPackage(),
                new NetInfoPackage(),
                new RNCWebViewPackage(),
                new NativeComponentPackage(),
                new LinearGradientPackage(),
                new OrientationPackage(),
                new ARTPackage(),
                new ReactVideoPackage(),
                new RNGestureHandlerPackage(),
                new RNCViewPagerPackage(),
                new KCKeepAwakePackage(),
                new ReactToolbarPackage(),
                new SafeAreaContextPackage(),
                new SvgPackage(),
                new TrackPlayer(),
                new RNFetchBlobPackage(),
                new ReanimatedPackage(),
                new RNGetRandomValuesPackage(),
                new LottiePackage(),
                new RCTPdfView(),
                new RNSharePackage(),
                new FastImageViewPackage(),
                new ToggleImmersiveModePackage(),
                new RNVersionNumberPackage(),
                new CodePush("YOUR_CODEPUSH_DEPLOYMENT_KEY", getApplication(), false)
        );
    }

    @Override
    protected UIImplementationProvider getUIImplementationProvider() {
        // Passed to the builder so the manager uses this provider for its UI implementation.
        return new ReactNativeUIImplementationProvider();
    }

    @Override
    protected String getBundleAssetName() {
        // Used only when getJSBundleFile returns null.
        return "index.bundle";
    }

    @Override
    protected String getJSMainModuleName() {
        // Passed to the builder as the JS main module path.
        return "index";
    }

    @Override
    protected ReactInstanceManager createReactInstanceManager() {
        // ReactNativeHost calls this the first time its manager is requested and caches the
        // result, so the cached manager is built by the method below.
        return getAndCreateReactInstanceManager();
    }

    /**
     * Each direct call builds a new ReactInstanceManager, separate from the one the host caches.
     */
    public ReactInstanceManager getAndCreateReactInstanceManager() {
        // The start and end markers bracket the build so React Native's performance logging can
        // time it.
        ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_START);
        // BEFORE_CREATE starts the manager not yet tied to any activity; the hosting activity has
        // to move it through its lifecycle later.
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSMainModulePath(getJSMainModuleName())
                .setUseDeveloperSupport(getUseDeveloperSupport())
                .setRedBoxHandler(getRedBoxHandler())
                .setJavaScriptExecutorFactory(getJavaScriptExecutorFactory())
                .setUIImplementationProvider(getUIImplementationProvider())
                .setJSIModulesPackage(getJSIModulePackage())
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);

        for (ReactPackage reactPackage : getPackages()) {
            builder.addPackage(reactPackage);
        }

        // getJSBundleFile is not overridden here, so the ReactNativeHost default decides it. When
        // it is null the asset name is required, and assertNotNull would throw if that name were
        // null.
        String jsBundleFile = getJSBundleFile();
        if (jsBundleFile != null) {
            builder.setJSBundleFile(jsBundleFile);
        } else {
            builder.setBundleAssetName(Assertions.assertNotNull(getBundleAssetName()));
        }
        ReactInstanceManager reactInstanceManager = builder.build();
        ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_END);
        return reactInstanceManager;
    }
}
