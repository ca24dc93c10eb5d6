package cn.cloudwalk.libproject;

import android.app.Activity;

/**
 * Stand-in for the CloudWalk liveness camera screen (not served). The stand-in's licence check
 * always refuses, so this screen is never opened.
 */
public class LiveStartActivity extends Activity {
}
