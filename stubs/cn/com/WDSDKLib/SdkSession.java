package cn.com.WDSDKLib;

/**
 * Stand-in for the Watchdata key SDK's session handle (native, not served). The app only keeps a
 * reference slot for it (GlobalState.sdkSession) and never opens one.
 */
public class SdkSession {
}
