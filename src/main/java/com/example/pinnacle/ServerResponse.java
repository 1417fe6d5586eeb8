package com.example.pinnacle;

/**
 * The reply of upload3.php, read by Gson: {"success": true, "message": "..."}.
 */
public class ServerResponse {
    boolean success;
    String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
