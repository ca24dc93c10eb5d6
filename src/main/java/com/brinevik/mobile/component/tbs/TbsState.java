/*
 * Core states that TbsService reports and YTTbsReaderManager acts on.
 */
package com.brinevik.mobile.component.tbs;

enum TbsState {

	DOWNLOADING, DOWNLOADED, INITIALED, FAIL_NOT_WIFI, FAILURE
}
