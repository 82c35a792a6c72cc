package com.sysalor.drawshow.billing;

/**
 * Represents the result of an in-app billing operation.
 * A result is composed of a response code (an integer) and possibly a
 * message (String). You can get the message by calling
 * {@link #getMessage()}. You
 * can also inquire whether a result is a success or a failure by
 * calling {@link #isSuccess()} and {@link #isFailure()}.
 */
public class IabResult {
    int responseCode;
    String message;

    public IabResult(int response, String message) {
        this.responseCode = response;
        // A null or blank message falls back to the bare description for the code.
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(response);
        } else {
            // A caller message keeps the description appended. For example, "x" with code 0
            // becomes "x (response: " plus the description for 0 and ")".
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    /**
     * 获取支付结果的描述消息
     */
    public String getMessage() {
        return message;
    }

    /**
     * 获取支付结果是否成功
     *
     * @return 支付结果是否是成功的
     */
    public boolean isSuccess() {
        // Every nonzero code counts as a failure.
        return responseCode == 0;
    }

    /**
     * 获取支付结果是否失败
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + getMessage();
    }
}
