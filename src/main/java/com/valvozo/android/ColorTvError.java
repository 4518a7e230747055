package com.valvozo.android;

/**
 * An error reported to ColorTvAdListener.onAdError: a code and a message for people.
 */
public class ColorTvError {

    private final ErrorCode errorCode;
    private final String errorMessage;

    public ColorTvError(ErrorCode errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The numbers are the ones the ad server sends as "errorCode" in an ad response, and the ones
     * the Unity wrapper passes on. They start at 1 because the server's 0 means "no error".
     */
    public enum ErrorCode {
        NETWORK_ERROR(1),
        NO_ADS(2),
        INTERNAL_SERVER_ERROR(3),
        INTERNAL_SDK_ERROR(4);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Never returns null: a code the SDK does not know counts as INTERNAL_SERVER_ERROR, since
         * it came from the server.
         */
        public static ErrorCode fromCode(int code) {
            for (ErrorCode errorCode : values()) {
                if (errorCode.code == code) {
                    return errorCode;
                }
            }
            return INTERNAL_SERVER_ERROR;
        }
    }
}
