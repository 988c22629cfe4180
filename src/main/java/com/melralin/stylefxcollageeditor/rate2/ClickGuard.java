package com.melralin.stylefxcollageeditor.rate2;

public class ClickGuard {

    private static long lastClickTime;
    private static int lastClickedId;

    // Rejects a repeated click on the same view within 800 ms.
    public static boolean isValidClick(int currentId) {
        long currentTime = System.currentTimeMillis();
        // A click on a different id always passes. Two taps on the same id 500 ms apart reject the
        // second.
        boolean isValid = lastClickedId != currentId || currentTime - lastClickTime > 800;
        // Rejected clicks also update the time, so steady rapid tapping on one view keeps being
        // rejected.
        lastClickedId = currentId;
        lastClickTime = currentTime;
        return isValid;
    }
}
