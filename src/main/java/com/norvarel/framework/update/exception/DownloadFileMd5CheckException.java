package com.norvarel.framework.update.exception;

/**
 * The downloaded file's MD5 is not the one the update server gave.
 */
public class DownloadFileMd5CheckException extends Exception {
}
