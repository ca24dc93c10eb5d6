/*
 * Receives an ApiTask after it has finished.
 */
package cn.com.lorvatix.sdk.hke;

interface TaskListener {
    void onTaskFinished(ApiTask task);
}
