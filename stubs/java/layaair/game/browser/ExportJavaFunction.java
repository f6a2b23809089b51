// Stand-in for the LayaAir runtime's Java-to-JavaScript bridge (an H5 game engine, not served):
// copy puts text on the system clipboard; CallBackToJS, which would run the game's JavaScript
// callback, logs the result and keeps the last one of each method in sent.
package layaair.game.browser;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import layaair.game.conch.LayaConch5;

public class ExportJavaFunction {
    private static final String TAG = "LayaAir";
    private static ExportJavaFunction instance;
    /** The last value handed to JavaScript for each method name. */
    public final Map<String, String> sent = new LinkedHashMap<>();

    public static ExportJavaFunction GetInstance() {
        if (instance == null) {
            instance = new ExportJavaFunction();
        }
        return instance;
    }

    public void copy(String text) {
        Context context = LayaConch5.GetInstance().getActivity();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Hands a value to the JavaScript callback `method` of the bridge class `cls`. */
    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        Log.i(TAG, "CallBackToJS " + cls.getSimpleName() + "." + method + " " + value);
        GetInstance().sent.put(method, String.valueOf(value));
    }
}
