/*
 * Receives an int result code; ConnectResultCallback reads 1 as connected and 2 as wait.
 */
package cn.com.ellazo;

public interface ResultCallback {
	void onResult(int result);
}
