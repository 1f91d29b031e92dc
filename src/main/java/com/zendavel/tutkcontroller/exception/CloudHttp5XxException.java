package com.zendavel.tutkcontroller.exception;

/** The cloud service kept answering 5xx after the retries. */
public class CloudHttp5XxException extends Exception {
}
